package com.obnefen.feature.weather;

/**
 * Resource ids for the weather feature module.
 */
public final class R {
  private R() {}

  public static final class drawable {
    private drawable() {}

    public static int ic_clear_day = 2131165348;
    public static int ic_clear_night = 2131165349;
    public static int ic_dense_drizzel_day = 2131165351;
    public static int ic_dense_drizzel_night = 2131165352;
    public static int ic_drop = 2131165353;
    public static int ic_fog_day = 2131165354;
    public static int ic_fog_night = 2131165355;
    public static int ic_foggy = 2131165356;
    public static int ic_frost_day = 2131165357;
    public static int ic_frost_night = 2131165358;
    public static int ic_heavy_rain = 2131165359;
    public static int ic_heavy_snow = 2131165360;
    public static int ic_heavy_snow_day = 2131165361;
    public static int ic_heavy_snow_night = 2131165362;
    public static int ic_heavy_thunderstorm = 2131165363;
    public static int ic_light_drizzel_day = 2131165366;
    public static int ic_light_drizzel_night = 2131165367;
    public static int ic_light_rain = 2131165368;
    public static int ic_light_snow = 2131165369;
    public static int ic_light_snow_day = 2131165370;
    public static int ic_mainly_clear_day = 2131165374;
    public static int ic_mainly_clear_night = 2131165375;
    public static int ic_moderate_drizzel_day = 2131165376;
    public static int ic_moderate_drizzel_night = 2131165377;
    public static int ic_moderate_rain = 2131165378;
    public static int ic_moderate_snow_day = 2131165379;
    public static int ic_moderate_snow_night = 2131165380;
    public static int ic_moonrise = 2131165381;
    public static int ic_overcast = 2131165386;
    public static int ic_partly_cloudy_day = 2131165387;
    public static int ic_partly_cloudy_night = 2131165388;
    public static int ic_pressure = 2131165389;
    public static int ic_rain_sleet = 2131165390;
    public static int ic_snow_rain = 2131165392;
    public static int ic_sunrise = 2131165393;
    public static int ic_thunderstorm = 2131165394;
    public static int ic_thunderstorm_day = 2131165395;
    public static int ic_thunderstorm_night = 2131165396;
    public static int ic_wind = 2131165397;
  }
}
