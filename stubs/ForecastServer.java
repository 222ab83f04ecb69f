/*
 * Stand-in for the public Open-Meteo forecast service, for runs on this machine:
 * `java stubs/ForecastServer.java PORT`, then start the app with -Dweather.url=http://127.0.0.1:PORT/.
 * It answers /v1/forecast?latitude=..&longitude=.. with seven days of hourly values from today's
 * midnight on, computed from the coordinates and the hour; without coordinates it answers 400.
 */
import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;
import java.util.StringJoiner;

public class ForecastServer {
    static final int[] CODES = {0, 1, 2, 3, 45, 51, 61, 63, 71, 80, 95};
    static final String[] HOURLY = {"time", "temperature_2m", "weather_code", "relative_humidity_2m", "wind_speed_10m", "pressure_msl", "is_day"};

    public static void main(String[] args) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/v1/forecast", exchange -> {
            Map<String, String> query = new HashMap<>();
            String raw = exchange.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                String[] keyValue = pair.split("=", 2);
                query.put(keyValue[0], keyValue.length > 1 ? keyValue[1] : "");
            }
            int status = 200;
            String body;
            try {
                body = forecast(Double.parseDouble(query.get("latitude")), Double.parseDouble(query.get("longitude")));
            } catch (NullPointerException | NumberFormatException e) {
                status = 400;
                body = "{\"error\":true,\"reason\":\"latitude and longitude are required\"}";
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.out.println("Forecast stand-in on http://127.0.0.1:" + args[0] + "/");
    }

    static String forecast(double latitude, double longitude) {
        StringJoiner[] values = new StringJoiner[HOURLY.length];
        for (int v = 0; v < values.length; v++) values[v] = new StringJoiner(",", "\"" + HOURLY[v] + "\":[", "]");
        LocalDateTime start = LocalDate.now().atStartOfDay();
        for (int i = 0; i < 7 * 24; i++) {
            int hour = i % 24;
            double warmth = Math.sin((hour - 9) * Math.PI / 12); // warmest at 15:00
            values[0].add("\"" + start.plusHours(i) + "\"");
            values[1].add(round(25 - Math.abs(latitude) / 2 + 6 * warmth));
            values[2].add("" + CODES[(int) Math.abs(Math.floor(latitude * 3 + longitude) + i / 6) % CODES.length]);
            values[3].add(round(65 - 20 * warmth));
            values[4].add(round(5 + Math.abs(longitude) % 15 + 3 * Math.cos(i / 5.0)));
            values[5].add(round(1013 + 8 * Math.sin((latitude + i) / 20)));
            values[6].add(hour >= 6 && hour < 18 ? "1" : "0");
        }
        StringJoiner hourly = new StringJoiner(",", "{", "}");
        for (StringJoiner value : values) hourly.add(value.toString());
        return "{\"latitude\":" + latitude + ",\"longitude\":" + longitude + ",\"hourly\":" + hourly + "}";
    }

    static String round(double value) {
        return String.valueOf(Math.round(value * 10) / 10.0);
    }
}
