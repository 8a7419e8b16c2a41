package com.ub.smartlocktv;

public final class R {
  private R() {}

  public static final class color {
    public static int error_color = 2131034212;

    public static int gradientEnd = 2131034217;

    public static int gradientStart = 2131034218;

    public static int ic_launcher_background = 2131034221;

    public static int primary_text = 2131035053;

    public static int surface_color = 2131035064;

    private color() {}
  }

  public static final class drawable {
    public static int error_mark = 2131165337;

    public static int green_mark = 2131165340;

    public static int ic_banner_foreground = 2131165342;

    public static int ic_launcher_foreground = 2131165354;

    public static int info_icon = 2131165364;

    public static int qr_inner_logo = 2131165438;

    public static int smart_logo = 2131165439;

    public static int time_left_icon = 2131165441;

    public static int warning_icon = 2131165444;

    private drawable() {}
  }

  public static final class font {
    public static int exo2 = 2131230720;

    public static int tektur = 2131230721;

    private font() {}
  }

  public static final class mipmap {
    public static int ic_banner = 2131623936;

    public static int ic_launcher = 2131623937;

    public static int ic_launcher_round = 2131623938;

    private mipmap() {}
  }

  public static final class plurals {
    public static int minutes = 2131689472;

    public static int overlay_notification_remaining_time = 2131689474;

    private plurals() {}
  }

  public static final class string {
    public static int app_name = 2131755036;

    public static int high_access_enabled_message = 2131755084;

    public static int main_faq_hint = 2131755106;

    public static int main_faq_link = 2131755107;

    public static int main_info_required = 2131755108;

    public static int main_overlay_is_loading = 2131755109;

    public static int main_pin_is_invalid = 2131755110;

    public static int main_pin_network_error = 2131755111;

    public static int main_pin_submit_action = 2131755112;

    public static int overlay_image_content_description = 2131755206;

    public static int overlay_in_maintenance = 2131755207;

    public static int overlay_in_offline = 2131755208;

    public static int overlay_notification_title = 2131755209;

    public static int overlay_qr_content_description = 2131755210;

    public static int overlay_qr_hint = 2131755211;

    public static int overlay_qr_hint_subtext = 2131755212;

    public static int overlay_session_available = 2131755213;

    public static int overlay_session_booked = 2131755214;

    public static int overlay_session_ended = 2131755215;

    public static int overlay_session_ended_subtext = 2131755216;

    public static int overlay_session_unavailable = 2131755217;

    public static int service_channel_description = 2131755230;

    public static int service_channel_id = 2131755231;

    public static int service_channel_name = 2131755232;

    private string() {}
  }

  public static final class style {
    public static int Theme_SmartLockTV = 2131821242;

    private style() {}
  }
}
