package com.syleza.careagapeseniorhomes;

public final class R {
  private R() {
  }

  public static final class drawable {
    private drawable() {
    }

    public static int bg_facility = 2131230799;

    public static int bg_login = 2131230800;

    public static int syleza_logo = 2131230809;

    public static int ic_launcher = 2131230920;

    public static int ic_stat_notify = 2131230921;

    public static int sample_avatar_1 = 2131230935;

    public static int sample_avatar_2 = 2131230936;

    public static int sample_avatar_3 = 2131230937;

    public static int sample_avatar_4 = 2131230938;

    public static int sample_avatar_5 = 2131230939;

    public static int sample_avatar_6 = 2131230940;

    public static int splash_logo = 2131230941;
  }

  public static final class color {
    private color() {
    }

    public static int accent_blue = 2131099673;

    public static int brand_primary = 2131099683;

    public static int brand_primary_light = 2131099684;

    public static int brand_primary_muted = 2131099685;

    public static int danger_red = 2131099707;

    public static int header_gradient_end = 2131099723;

    public static int header_gradient_start = 2131099724;

    public static int ic_launcher_background = 2131099727;

    public static int page_surface = 2131099743;

    public static int screen_background = 2131099754;

    public static int splash_wash = 2131099759;

    public static int success_green = 2131099760;

    public static int text_primary = 2131099767;

    public static int text_primary_alt = 2131099768;

    public static int text_secondary = 2131099769;
  }

  public static final class mipmap {
    private mipmap() {
    }

    public static int ic_launcher = 2131623936;

    public static int ic_launcher_foreground = 2131623937;
  }

  public static final class raw {
    private raw() {
    }

    public static int login_bg = 2131755009;
  }

  public static final class string {
    private string() {
    }

    public static int app_name = 2131820572;

    public static int gcm_defaultSenderId = 2131820665;

    public static int google_api_key = 2131820669;

    public static int google_app_id = 2131820670;

    public static int google_crash_reporting_api_key = 2131820671;

    public static int google_storage_bucket = 2131820672;

    public static int project_id = 2131820734;
  }

  public static final class style {
    private style() {
    }

    public static int Theme_Syleza = 2131886388;

    public static int Theme_Syleza_Splash = 2131886389;
  }

  public static final class xml {
    private xml() {
    }

    public static int file_paths = 2132017152;
  }
}
