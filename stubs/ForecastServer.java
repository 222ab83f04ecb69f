/* Stand-in for the public Open-Meteo forecast service (java stubs/ForecastServer.java PORT): seven days
 * of hours from today's midnight, computed from the coordinates and the hour; 400 without coordinates. */
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.time.LocalDate;
import java.util.StringJoiner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ForecastServer {
    public static void main(String[] args) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/v1/forecast", exchange -> {
            String query = "&" + exchange.getRequestURI().getQuery();
            Matcher latitude = Pattern.compile("&latitude=([-.\\d]+)").matcher(query);
            Matcher longitude = Pattern.compile("&longitude=([-.\\d]+)").matcher(query);
            boolean found = latitude.find() && longitude.find();
            byte[] body = (found ? forecast(Double.parseDouble(latitude.group(1)), Double.parseDouble(longitude.group(1)))
                : "{\"error\":true,\"reason\":\"latitude and longitude are required\"}").getBytes();
            exchange.sendResponseHeaders(found ? 200 : 400, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    static String forecast(double latitude, double longitude) {
        // All seven fields are sent whatever hourly asks for, and only the hourly object, unlike
        // Open-Meteo, which returns just the requested variables beside units and location data.
        String[] names = {"time", "temperature_2m", "weather_code", "relative_humidity_2m", "wind_speed_10m", "pressure_msl", "is_day"};
        StringJoiner hourly = new StringJoiner(",", "{\"hourly\":{", "}}");
        for (int n = 0; n < names.length; n++) {
            StringJoiner values = new StringJoiner(",", "\"" + names[n] + "\":[", "]");
            for (int i = 0; i < 7 * 24; i++) {
                double warmth = Math.sin((i % 24 - 9) * Math.PI / 12); // warmest at 15:00
                values.add(switch (n) {
                    // Times start at the server's own midnight and ignore timezone=auto, which in
                    // Open-Meteo gives the location's local time.
                    case 0 -> "\"" + LocalDate.now().atStartOfDay().plusHours(i) + "\"";
                    case 1 -> Math.round(250 - Math.abs(latitude) * 5 + 60 * warmth) / 10.0 + "";
                    case 2 -> "" + new int[] {0, 1, 2, 3, 45, 51, 61, 63, 71, 80, 95}[(int) Math.abs(Math.floor(latitude * 3 + longitude) + i / 6) % 11];
                    case 3 -> 65 - Math.round(20 * warmth) + "";
                    case 4 -> 5 + Math.round(Math.abs(longitude) % 15 + 3 * Math.cos(i / 5.0)) + "";
                    case 5 -> 1013 + Math.round(8 * Math.sin((latitude + i) / 20)) + "";
                    default -> i % 24 >= 6 && i % 24 < 18 ? "1" : "0";
                });
            }
            hourly.add(values.toString());
        }
        return hourly.toString();
    }
}
