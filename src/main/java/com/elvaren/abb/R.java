package com.elvaren.abb;

public final class R {

    public static final class anim {
        public static int dialog_enter = 2130771996;
        public static int dialog_exit = 2130771997;

        private anim() {
        }
    }

    public static final class array {
        public static int allowinsecures = 2130903040;
        public static int core_loglevel = 2130903041;
        public static int flows = 2130903042;
        public static int fragment_packets = 2130903043;
        public static int header_type_kcp_and_quic = 2130903044;
        public static int header_type_tcp = 2130903045;
        public static int intelligent_selection_method = 2130903046;
        public static int intelligent_selection_method_value = 2130903047;
        public static int language_select = 2130903048;
        public static int language_select_value = 2130903049;
        public static int mode_entries = 2130903050;
        public static int mode_type_grpc = 2130903051;
        public static int mode_value = 2130903052;
        public static int mux_xudp_quic_entries = 2130903053;
        public static int mux_xudp_quic_value = 2130903054;
        public static int networks = 2130903055;
        public static int outbound_domain_resolve_method = 2130903056;
        public static int outbound_domain_resolve_method_value = 2130903057;
        public static int outbound_tag = 2130903058;
        public static int preset_rulesets = 2130903059;
        public static int routing_domain_strategy = 2130903060;
        public static int securitys = 2130903061;
        public static int share_method = 2130903062;
        public static int share_method_more = 2130903063;
        public static int share_sub_method = 2130903064;
        public static int ss_securitys = 2130903065;
        public static int streamsecurity_alpn = 2130903066;
        public static int streamsecurity_utls = 2130903067;
        public static int streamsecuritys = 2130903068;
        public static int streamsecurityxs = 2130903069;
        public static int ui_mode_night = 2130903070;
        public static int ui_mode_night_value = 2130903071;
        public static int vpn_bypass_lan = 2130903072;
        public static int vpn_bypass_lan_value = 2130903073;
        public static int vpn_interface_address = 2130903074;
        public static int vpn_interface_address_value = 2130903075;
        public static int xhttp_mode = 2130903076;

        private array() {
        }
    }

    public static final class bool {
        public static int config_materialPreferenceIconSpaceReserved = 2131034114;

        private bool() {
        }
    }

    public static final class color {
        public static int colorAccent = 2131099695;
        public static int colorConfigType = 2131099696;
        public static int colorPing = 2131099697;
        public static int colorPingRed = 2131099698;
        public static int colorPrimary = 2131099699;
        public static int color_fab_active = 2131099700;
        public static int color_fab_inactive = 2131099701;
        public static int color_highlight_material = 2131099702;
        public static int color_secondary = 2131099703;
        public static int dialog_accent = 2131099743;
        public static int dialog_background = 2131099744;
        public static int dialog_primary = 2131099745;
        public static int dialog_secondary = 2131099746;
        public static int dialog_text = 2131099747;
        public static int dialog_title = 2131099748;
        public static int divider_color_light = 2131099753;
        public static int drawer_item_color_state = 2131099754;
        public static int ic_banner_background = 2131099762;
        public static int ic_launcher_background = 2131099763;
        public static int white = 2131100451;
        public static int white_60 = 2131100452;
        public static int white_80 = 2131100453;

        private color() {
        }
    }

    public static final class dimen {
        public static int image_size_dp24 = 2131165338;
        public static int padding_spacing_dp16 = 2131165980;
        public static int padding_spacing_dp4 = 2131165981;
        public static int padding_spacing_dp8 = 2131165982;
        public static int preference_category_padding_start = 2131165983;
        public static int view_height_dp160 = 2131165999;
        public static int view_height_dp36 = 2131166000;
        public static int view_height_dp48 = 2131166001;
        public static int view_height_dp64 = 2131166002;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int bg_user_type_tag = 2131230841;
        public static int custom_divider = 2131230850;
        public static int dialog_background_bright = 2131230856;
        public static int flag_border = 2131230859;
        public static int ic_about_24dp = 2131230860;
        public static int ic_action_done = 2131230861;
        public static int ic_add_24dp = 2131230862;
        public static int ic_apps = 2131230863;
        public static int ic_avatar_placeholder = 2131230866;
        public static int ic_backup_24dp = 2131230867;
        public static int ic_check_update_24dp = 2131230874;
        public static int ic_circle = 2131230876;
        public static int ic_cloud_download_24dp = 2131230880;
        public static int ic_copy = 2131230881;
        public static int ic_data_usage = 2131230882;
        public static int ic_delete_24dp = 2131230883;
        public static int ic_description_24dp = 2131230884;
        public static int ic_edit_24dp = 2131230885;
        public static int ic_email = 2131230886;
        public static int ic_event = 2131230888;
        public static int ic_fab_check = 2131230889;
        public static int ic_feedback_24dp = 2131230890;
        public static int ic_file_24dp = 2131230891;
        public static int ic_folder_open = 2131230892;
        public static int ic_image_24dp = 2131230893;
        public static int ic_launcher_background = 2131230896;
        public static int ic_lock_24dp = 2131230897;
        public static int ic_logcat = 2131230898;
        public static int ic_logcat_24dp = 2131230899;
        public static int ic_logout = 2131230900;
        public static int ic_more_vert_24dp = 2131230904;
        public static int ic_outline_filter_alt_24 = 2131230909;
        public static int ic_payment = 2131230910;
        public static int ic_payment_orange = 2131230911;
        public static int ic_per_apps_24dp = 2131230912;
        public static int ic_play_24dp = 2131230913;
        public static int ic_privacy_24dp = 2131230914;
        public static int ic_promotion_24dp = 2131230915;
        public static int ic_restore_24dp = 2131230916;
        public static int ic_rounded_corner_active = 2131230917;
        public static int ic_rounded_corner_inactive = 2131230918;
        public static int ic_routing = 2131230919;
        public static int ic_routing_24dp = 2131230920;
        public static int ic_save_24dp = 2131230921;
        public static int ic_scan_24dp = 2131230922;
        public static int ic_select_all_24dp = 2131230924;
        public static int ic_settings = 2131230925;
        public static int ic_settings_24dp = 2131230926;
        public static int ic_share_24dp = 2131230927;
        public static int ic_source_code_24dp = 2131230928;
        public static int ic_stat_direct = 2131230929;
        public static int ic_stat_name = 2131230930;
        public static int ic_stat_name_black = 2131230931;
        public static int ic_stat_proxy = 2131230932;
        public static int ic_stop_24dp = 2131230933;
        public static int ic_subscriptions_24dp = 2131230934;
        public static int ic_support = 2131230935;
        public static int ic_support_agent_24 = 2131230936;
        public static int ic_telegram_24dp = 2131230937;
        public static int ic_update = 2131230938;
        public static int ic_website = 2131230939;
        public static int license_24px = 2131230941;
        public static int nav_header_bg = 2131231000;
        public static int policy_header_gradient = 2131231015;
        public static int rounded_corner_light_blue = 2131231022;

        private drawable() {
        }
    }

    public static final class font {
        public static int montserrat_thin = 2131296256;

        private font() {
        }
    }

    public static final class id {
        public static int action_del = 2131361853;
        public static int action_save = 2131361861;
        public static int add_config = 2131361866;
        public static int allow_insecure_url = 2131361871;
        public static int asset_name = 2131361880;
        public static int asset_properties = 2131361881;
        public static int auto_update_check = 2131361887;
        public static int btn_change_password = 2131361901;
        public static int btn_check = 2131361902;
        public static int btn_login = 2131361903;
        public static int btn_register = 2131361904;
        public static int btn_reset_password = 2131361905;
        public static int btn_send_code = 2131361906;
        public static int change_password = 2131361920;
        public static int check_box = 2131361921;
        public static int check_pre_release = 2131361922;
        public static int check_update = 2131361923;
        public static int chk_enable = 2131361926;
        public static int chk_locked = 2131361927;
        public static int clear_all = 2131361930;
        public static int container_bypass_apps = 2131361946;
        public static int container_per_app_proxy = 2131361947;
        public static int copy_all = 2131361953;
        public static int customer_service = 2131361960;
        public static int del_config = 2131361967;
        public static int domainIp = 2131361983;
        public static int download_file = 2131361984;
        public static int drawer_layout = 2131361993;
        public static int editor = 2131362002;
        public static int et_address = 2131362010;
        public static int et_bandwidth_down = 2131362011;
        public static int et_bandwidth_up = 2131362012;
        public static int et_confirm_password = 2131362013;
        public static int et_domain = 2131362014;
        public static int et_email = 2131362015;
        public static int et_extra = 2131362016;
        public static int et_filter = 2131362017;
        public static int et_id = 2131362018;
        public static int et_intelligent_selection_filter = 2131362019;
        public static int et_ip = 2131362020;
        public static int et_keyword = 2131362021;
        public static int et_local_address = 2131362022;
        public static int et_local_mtu = 2131362023;
        public static int et_network = 2131362024;
        public static int et_new_password = 2131362025;
        public static int et_next_profile = 2131362026;
        public static int et_obfs_password = 2131362027;
        public static int et_old_password = 2131362028;
        public static int et_password = 2131362029;
        public static int et_path = 2131362030;
        public static int et_pinsha256 = 2131362031;
        public static int et_port = 2131362032;
        public static int et_port_hop = 2131362033;
        public static int et_port_hop_interval = 2131362034;
        public static int et_pre_profile = 2131362035;
        public static int et_preshared_key = 2131362036;
        public static int et_protocol = 2131362037;
        public static int et_public_key = 2131362038;
        public static int et_remarks = 2131362039;
        public static int et_request_host = 2131362040;
        public static int et_reserved1 = 2131362041;
        public static int et_security = 2131362042;
        public static int et_short_id = 2131362043;
        public static int et_sni = 2131362044;
        public static int et_spider_x = 2131362045;
        public static int et_url = 2131362046;
        public static int et_verification_code = 2131362047;
        public static int export_proxy_app = 2131362051;
        public static int fab = 2131362052;
        public static int fragment_settings = 2131362073;
        public static int header_view = 2131362086;
        public static int icon = 2131362094;
        public static int img_locked = 2131362101;
        public static int import_predefined_rulesets = 2131362103;
        public static int import_proxy_app = 2131362104;
        public static int info_container = 2131362108;
        public static int intelligent_selection_all = 2131362109;
        public static int item_bg = 2131362114;
        public static int iv_avatar = 2131362116;
        public static int iv_country_flag = 2131362117;
        public static int iv_qcode = 2131362118;
        public static int lay_allow_insecure = 2131362122;
        public static int lay_public_key = 2131362123;
        public static int lay_short_id = 2131362124;
        public static int lay_sni = 2131362125;
        public static int lay_spider_x = 2131362126;
        public static int lay_stream_alpn = 2131362127;
        public static int lay_stream_fingerprint = 2131362128;
        public static int lay_stream_security = 2131362129;
        public static int layout_auth_buttons = 2131362131;
        public static int layout_backup = 2131362132;
        public static int layout_check_update = 2131362133;
        public static int layout_domain_strategy = 2131362134;
        public static int layout_edit = 2131362135;
        public static int layout_extra = 2131362136;
        public static int layout_feedback = 2131362137;
        public static int layout_geo_files_sources = 2131362138;
        public static int layout_indicator = 2131362139;
        public static int layout_more = 2131362140;
        public static int layout_oss_licenses = 2131362141;
        public static int layout_privacy_policy = 2131362142;
        public static int layout_remove = 2131362143;
        public static int layout_restore = 2131362144;
        public static int layout_share = 2131362145;
        public static int layout_soure_ccode = 2131362146;
        public static int layout_subscription = 2131362147;
        public static int layout_switch_bypass_apps_tips = 2131362148;
        public static int layout_test = 2131362149;
        public static int layout_tg_channel = 2131362150;
        public static int layout_url = 2131362151;
        public static int listview = 2131362160;
        public static int log_content = 2131362162;
        public static int log_tag = 2131362163;
        public static int logcat = 2131362164;
        public static int logout = 2131362165;
        public static int main_content = 2131362168;
        public static int menu_group_actions = 2131362194;
        public static int menu_group_debug = 2131362195;
        public static int name = 2131362230;
        public static int nav_view = 2131362231;
        public static int official_website = 2131362252;
        public static int outboundTag = 2131362269;
        public static int package_name = 2131362274;
        public static int pb_traffic = 2131362284;
        public static int pb_waiting = 2131362285;
        public static int ping_all = 2131362290;
        public static int progress_bar = 2131362299;
        public static int real_ping_all = 2131362305;
        public static int recycler_view = 2131362307;
        public static int refreshLayout = 2131362308;
        public static int remarks = 2131362309;
        public static int renew = 2131362310;
        public static int res_asset = 2131362312;
        public static int routing_setting = 2131362319;
        public static int save_config = 2131362324;
        public static int scan_code = 2131362329;
        public static int search_view = 2131362345;
        public static int select_all = 2131362349;
        public static int select_photo = 2131362351;
        public static int select_proxy_app = 2131362352;
        public static int service_restart = 2131362355;
        public static int settings = 2131362356;
        public static int sort_by_test_results = 2131362371;
        public static int sp_allow_insecure = 2131362373;
        public static int sp_flow = 2131362374;
        public static int sp_header_type = 2131362375;
        public static int sp_header_type_title = 2131362376;
        public static int sp_network = 2131362377;
        public static int sp_outbound_tag = 2131362378;
        public static int sp_security = 2131362379;
        public static int sp_stream_alpn = 2131362380;
        public static int sp_stream_fingerprint = 2131362381;
        public static int sp_stream_security = 2131362382;
        public static int sp_subscriptionId = 2131362383;
        public static int sub_setting = 2131362408;
        public static int sub_update = 2131362409;
        public static int switch_bypass_apps = 2131362414;
        public static int switch_per_app_proxy = 2131362415;
        public static int switch_start_service = 2131362416;
        public static int tab_group = 2131362418;
        public static int til_old_password = 2131362450;
        public static int toolbar = 2131362460;
        public static int tvContent = 2131362476;
        public static int tv_account = 2131362477;
        public static int tv_agreement = 2131362478;
        public static int tv_backup_summary = 2131362479;
        public static int tv_domain_strategy_summary = 2131362480;
        public static int tv_expiry_date = 2131362481;
        public static int tv_geo_files_sources_summary = 2131362482;
        public static int tv_go_back = 2131362483;
        public static int tv_go_to_forgot_password = 2131362484;
        public static int tv_go_to_login = 2131362485;
        public static int tv_go_to_register = 2131362486;
        public static int tv_last_updated = 2131362487;
        public static int tv_name = 2131362488;
        public static int tv_path = 2131362489;
        public static int tv_request_host = 2131362490;
        public static int tv_statistics = 2131362491;
        public static int tv_subscription = 2131362492;
        public static int tv_subscription_name = 2131362493;
        public static int tv_subtitle = 2131362494;
        public static int tv_support = 2131362495;
        public static int tv_test_result = 2131362496;
        public static int tv_test_state = 2131362497;
        public static int tv_tip = 2131362498;
        public static int tv_title = 2131362499;
        public static int tv_traffic_usage = 2131362500;
        public static int tv_type = 2131362501;
        public static int tv_upgrade_hint = 2131362502;
        public static int tv_url = 2131362503;
        public static int tv_user_type = 2131362504;
        public static int tv_version = 2131362505;
        public static int update_subscription = 2131362510;
        public static int webView = 2131362523;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_about = 2131558428;
        public static int activity_bypass_list = 2131558429;
        public static int activity_change_password = 2131558430;
        public static int activity_check_update = 2131558431;
        public static int activity_find_password = 2131558432;
        public static int activity_logcat = 2131558433;
        public static int activity_login = 2131558434;
        public static int activity_main = 2131558435;
        public static int activity_none = 2131558436;
        public static int activity_policy = 2131558437;
        public static int activity_register = 2131558438;
        public static int activity_routing_edit = 2131558439;
        public static int activity_routing_setting = 2131558440;
        public static int activity_scanner = 2131558441;
        public static int activity_server_custom_config = 2131558442;
        public static int activity_server_hysteria2 = 2131558443;
        public static int activity_server_shadowsocks = 2131558444;
        public static int activity_server_socks = 2131558445;
        public static int activity_server_trojan = 2131558446;
        public static int activity_server_vless = 2131558447;
        public static int activity_server_vmess = 2131558448;
        public static int activity_server_wireguard = 2131558449;
        public static int activity_settings = 2131558450;
        public static int activity_sub_edit = 2131558451;
        public static int activity_sub_setting = 2131558452;
        public static int activity_tasker = 2131558453;
        public static int activity_user_asset = 2131558454;
        public static int activity_user_asset_url = 2131558455;
        public static int activity_wait_for_activation = 2131558456;
        public static int activity_webview = 2131558457;
        public static int dialog_config_filter = 2131558474;
        public static int item_qrcode = 2131558479;
        public static int item_recycler_bypass_list = 2131558480;
        public static int item_recycler_footer = 2131558481;
        public static int item_recycler_logcat = 2131558482;
        public static int item_recycler_main = 2131558483;
        public static int item_recycler_routing_setting = 2131558484;
        public static int item_recycler_sub_setting = 2131558485;
        public static int item_recycler_user_asset = 2131558486;
        public static int layout_address_port = 2131558487;
        public static int layout_tls = 2131558488;
        public static int layout_tls_hysteria2 = 2131558489;
        public static int layout_transport = 2131558490;
        public static int nav_header = 2131558542;
        public static int preference_with_help_link = 2131558565;

        private layout() {
        }
    }

    public static final class menu {
        public static int action_server = 2131689472;
        public static int action_sub_setting = 2131689473;
        public static int menu_asset = 2131689474;
        public static int menu_bypass_list = 2131689475;
        public static int menu_drawer = 2131689476;
        public static int menu_logcat = 2131689477;
        public static int menu_main = 2131689478;
        public static int menu_routing_setting = 2131689479;
        public static int menu_scanner = 2131689480;
        public static int menu_server = 2131689481;

        private menu() {
        }
    }

    public static final class mipmap {
        public static int ic_banner = 2131755008;
        public static int ic_launcher = 2131755009;
        public static int ic_launcher_background = 2131755010;
        public static int ic_launcher_foreground = 2131755011;
        public static int ic_launcher_monochrome = 2131755012;
        public static int ic_launcher_round = 2131755013;

        private mipmap() {
        }
    }

    public static final class raw {
        public static int licenses = 2131886080;

        private raw() {
        }
    }

    public static final class string {
        public static int app_name = 2131951644;
        public static int app_tile_first_use = 2131951645;
        public static int app_tile_name = 2131951646;
        public static int app_widget_name = 2131951648;
        public static int asset_geo_files_sources = 2131951650;
        public static int connection_connected = 2131951668;
        public static int connection_not_connected = 2131951669;
        public static int connection_test_available = 2131951670;
        public static int connection_test_error = 2131951671;
        public static int connection_test_error_status_code = 2131951672;
        public static int connection_test_fail = 2131951673;
        public static int connection_test_pending = 2131951674;
        public static int connection_test_testing = 2131951675;
        public static int connection_test_testing_count = 2131951676;
        public static int default_subscription_name = 2131951678;
        public static int del_config_comfirm = 2131951680;
        public static int del_invalid_config_comfirm = 2131951681;
        public static int filter_config_all = 2131951688;
        public static int find_password = 2131951689;
        public static int go_to_login = 2131951690;
        public static int guide_connect_btn_desc = 2131951691;
        public static int guide_connect_btn_title = 2131951692;
        public static int guide_server_list_desc = 2131951693;
        public static int guide_server_list_title = 2131951694;
        public static int guide_sidebar_desc = 2131951695;
        public static int guide_sidebar_title = 2131951696;
        public static int guide_tab_group_desc = 2131951697;
        public static int guide_tab_group_title = 2131951698;
        public static int import_subscription_failure = 2131951703;
        public static int import_subscription_success = 2131951704;
        public static int intelligent_selection = 2131951705;
        public static int logcat_clear = 2131951716;
        public static int logcat_copy = 2131951717;
        public static int login_success = 2131951718;
        public static int menu_expire = 2131951757;
        public static int menu_item_add_asset = 2131951758;
        public static int menu_item_add_config = 2131951759;
        public static int menu_item_add_file = 2131951760;
        public static int menu_item_add_url = 2131951761;
        public static int menu_item_del_config = 2131951762;
        public static int menu_item_download_file = 2131951763;
        public static int menu_item_export_proxy_app = 2131951764;
        public static int menu_item_import_config_clipboard = 2131951765;
        public static int menu_item_import_config_local = 2131951766;
        public static int menu_item_import_config_manually_http = 2131951767;
        public static int menu_item_import_config_manually_hysteria2 = 2131951768;
        public static int menu_item_import_config_manually_socks = 2131951769;
        public static int menu_item_import_config_manually_ss = 2131951770;
        public static int menu_item_import_config_manually_trojan = 2131951771;
        public static int menu_item_import_config_manually_vless = 2131951772;
        public static int menu_item_import_config_manually_vmess = 2131951773;
        public static int menu_item_import_config_manually_wireguard = 2131951774;
        public static int menu_item_import_config_qrcode = 2131951775;
        public static int menu_item_import_proxy_app = 2131951776;
        public static int menu_item_save_config = 2131951777;
        public static int menu_item_scan_qrcode = 2131951778;
        public static int menu_item_search = 2131951779;
        public static int menu_item_select_all = 2131951780;
        public static int menu_item_select_proxy_app = 2131951781;
        public static int menu_logout = 2131951782;
        public static int menu_renew = 2131951783;
        public static int menu_user_info = 2131951784;
        public static int migration_fail = 2131951785;
        public static int migration_success = 2131951786;
        public static int msg_dialog_progress = 2131951787;
        public static int msg_downloading_content = 2131951788;
        public static int msg_enter_keywords = 2131951789;
        public static int msg_file_not_found = 2131951790;
        public static int msg_remark_is_duplicate = 2131951791;
        public static int msg_update_failed = 2131951792;
        public static int msg_updating_subscription = 2131951793;
        public static int navigation_drawer_close = 2131951856;
        public static int navigation_drawer_open = 2131951857;
        public static int notification_action_more = 2131951859;
        public static int notification_action_stop_v2ray = 2131951860;
        public static int per_app_proxy_settings = 2131951866;
        public static int per_app_proxy_settings_enable = 2131951867;
        public static int pull_down_to_refresh = 2131951869;
        public static int register_account = 2131951872;
        public static int routing_settings_add_rule = 2131951873;
        public static int routing_settings_delete = 2131951874;
        public static int routing_settings_domain = 2131951875;
        public static int routing_settings_domain_strategy = 2131951876;
        public static int routing_settings_export_rulesets_to_clipboard = 2131951877;
        public static int routing_settings_import_predefined_rulesets = 2131951878;
        public static int routing_settings_import_rulesets_from_clipboard = 2131951879;
        public static int routing_settings_import_rulesets_from_qrcode = 2131951880;
        public static int routing_settings_import_rulesets_tip = 2131951881;
        public static int routing_settings_ip = 2131951882;
        public static int routing_settings_locked = 2131951883;
        public static int routing_settings_network = 2131951884;
        public static int routing_settings_network_tip = 2131951885;
        public static int routing_settings_outbound_tag = 2131951886;
        public static int routing_settings_port = 2131951887;
        public static int routing_settings_protocol = 2131951888;
        public static int routing_settings_protocol_tip = 2131951889;
        public static int routing_settings_rule_title = 2131951890;
        public static int routing_settings_save = 2131951891;
        public static int routing_settings_tips = 2131951892;
        public static int routing_settings_title = 2131951893;
        public static int scanner_prompt = 2131951894;
        public static int server_customize_config = 2131951899;
        public static int server_lab_address = 2131951900;
        public static int server_lab_address3 = 2131951901;
        public static int server_lab_allow_insecure = 2131951902;
        public static int server_lab_alterid = 2131951903;
        public static int server_lab_bandwidth_down = 2131951904;
        public static int server_lab_bandwidth_up = 2131951905;
        public static int server_lab_content = 2131951906;
        public static int server_lab_encryption = 2131951907;
        public static int server_lab_flow = 2131951908;
        public static int server_lab_head_type = 2131951909;
        public static int server_lab_id = 2131951910;
        public static int server_lab_id3 = 2131951911;
        public static int server_lab_id4 = 2131951912;
        public static int server_lab_local_address = 2131951913;
        public static int server_lab_local_mtu = 2131951914;
        public static int server_lab_mode_type = 2131951915;
        public static int server_lab_more_function = 2131951916;
        public static int server_lab_need_inbound = 2131951917;
        public static int server_lab_network = 2131951918;
        public static int server_lab_path = 2131951919;
        public static int server_lab_path_grpc = 2131951920;
        public static int server_lab_path_h2 = 2131951921;
        public static int server_lab_path_httpupgrade = 2131951922;
        public static int server_lab_path_kcp = 2131951923;
        public static int server_lab_path_quic = 2131951924;
        public static int server_lab_path_ws = 2131951925;
        public static int server_lab_path_xhttp = 2131951926;
        public static int server_lab_port = 2131951927;
        public static int server_lab_port3 = 2131951928;
        public static int server_lab_port_hop = 2131951929;
        public static int server_lab_port_hop_interval = 2131951930;
        public static int server_lab_preshared_key = 2131951931;
        public static int server_lab_public_key = 2131951932;
        public static int server_lab_remarks = 2131951933;
        public static int server_lab_request_host = 2131951934;
        public static int server_lab_request_host6 = 2131951935;
        public static int server_lab_request_host_grpc = 2131951936;
        public static int server_lab_request_host_h2 = 2131951937;
        public static int server_lab_request_host_http = 2131951938;
        public static int server_lab_request_host_httpupgrade = 2131951939;
        public static int server_lab_request_host_quic = 2131951940;
        public static int server_lab_request_host_ws = 2131951941;
        public static int server_lab_request_host_xhttp = 2131951942;
        public static int server_lab_reserved = 2131951943;
        public static int server_lab_secret_key = 2131951944;
        public static int server_lab_security = 2131951945;
        public static int server_lab_security3 = 2131951946;
        public static int server_lab_security4 = 2131951947;
        public static int server_lab_short_id = 2131951948;
        public static int server_lab_sni = 2131951949;
        public static int server_lab_spider_x = 2131951950;
        public static int server_lab_stream_alpn = 2131951951;
        public static int server_lab_stream_fingerprint = 2131951952;
        public static int server_lab_stream_pinsha256 = 2131951953;
        public static int server_lab_stream_security = 2131951954;
        public static int server_lab_xhttp_extra = 2131951955;
        public static int server_lab_xhttp_mode = 2131951956;
        public static int server_obfs_password = 2131951957;
        public static int sub_allow_insecure_url = 2131951961;
        public static int sub_auto_update = 2131951962;
        public static int sub_setting_enable = 2131951963;
        public static int sub_setting_filter = 2131951964;
        public static int sub_setting_intelligent_selection_filter = 2131951965;
        public static int sub_setting_next_profile = 2131951966;
        public static int sub_setting_pre_profile = 2131951967;
        public static int sub_setting_pre_profile_tip = 2131951968;
        public static int sub_setting_remarks = 2131951969;
        public static int sub_setting_url = 2131951970;
        public static int summary_configuration_backup = 2131951972;
        public static int summary_pref_allow_insecure = 2131951973;
        public static int summary_pref_append_http_proxy = 2131951974;
        public static int summary_pref_auto_update_subscription = 2131951975;
        public static int summary_pref_confirm_remove = 2131951976;
        public static int summary_pref_delay_test_url = 2131951977;
        public static int summary_pref_dns_hosts = 2131951978;
        public static int summary_pref_domestic_dns = 2131951979;
        public static int summary_pref_double_column_display = 2131951980;
        public static int summary_pref_fake_dns_enabled = 2131951981;
        public static int summary_pref_feedback = 2131951982;
        public static int summary_pref_is_booted = 2131951983;
        public static int summary_pref_local_dns_enabled = 2131951984;
        public static int summary_pref_local_dns_port = 2131951985;
        public static int summary_pref_mux_enabled = 2131951986;
        public static int summary_pref_per_app_proxy = 2131951987;
        public static int summary_pref_prefer_ipv6 = 2131951988;
        public static int summary_pref_promotion = 2131951989;
        public static int summary_pref_proxy_sharing_enabled = 2131951990;
        public static int summary_pref_remote_dns = 2131951991;
        public static int summary_pref_route_only_enabled = 2131951992;
        public static int summary_pref_sniffing_enabled = 2131951993;
        public static int summary_pref_socks_port = 2131951994;
        public static int summary_pref_speed_enabled = 2131951995;
        public static int summary_pref_start_scan_immediate = 2131951996;
        public static int summary_pref_tg_group = 2131951997;
        public static int switch_bypass_apps_mode = 2131951998;
        public static int tasker_setting_confirm = 2131951999;
        public static int tasker_start_service = 2131952000;
        public static int title_about = 2131952001;
        public static int title_advanced = 2131952002;
        public static int title_configuration_backup = 2131952003;
        public static int title_configuration_restore = 2131952004;
        public static int title_configuration_share = 2131952005;
        public static int title_core_loglevel = 2131952006;
        public static int title_core_settings = 2131952007;
        public static int title_create_intelligent_selection_all_server = 2131952008;
        public static int title_del_all_config = 2131952009;
        public static int title_del_config_count = 2131952010;
        public static int title_del_duplicate_config = 2131952011;
        public static int title_del_duplicate_config_count = 2131952012;
        public static int title_del_invalid_config = 2131952013;
        public static int title_export_all = 2131952014;
        public static int title_export_config_count = 2131952015;
        public static int title_file_chooser = 2131952016;
        public static int title_filter_config = 2131952017;
        public static int title_fragment_settings = 2131952018;
        public static int title_import_config_count = 2131952019;
        public static int title_intelligent_selection_method = 2131952020;
        public static int title_language = 2131952021;
        public static int title_logcat = 2131952022;
        public static int title_mode = 2131952023;
        public static int title_mode_help = 2131952024;
        public static int title_mux_settings = 2131952025;
        public static int title_oss_license = 2131952026;
        public static int title_outbound_domain_resolve_method = 2131952027;
        public static int title_ping_all_server = 2131952028;
        public static int title_pref_allow_insecure = 2131952029;
        public static int title_pref_append_http_proxy = 2131952030;
        public static int title_pref_auto_update_interval = 2131952031;
        public static int title_pref_auto_update_subscription = 2131952032;
        public static int title_pref_confirm_remove = 2131952033;
        public static int title_pref_delay_test_url = 2131952034;
        public static int title_pref_dns_hosts = 2131952035;
        public static int title_pref_domestic_dns = 2131952036;
        public static int title_pref_double_column_display = 2131952037;
        public static int title_pref_fake_dns_enabled = 2131952038;
        public static int title_pref_feedback = 2131952039;
        public static int title_pref_fragment_enabled = 2131952040;
        public static int title_pref_fragment_interval = 2131952041;
        public static int title_pref_fragment_length = 2131952042;
        public static int title_pref_fragment_packets = 2131952043;
        public static int title_pref_is_booted = 2131952044;
        public static int title_pref_local_dns_enabled = 2131952045;
        public static int title_pref_local_dns_port = 2131952046;
        public static int title_pref_mux_concurency = 2131952047;
        public static int title_pref_mux_enabled = 2131952048;
        public static int title_pref_mux_xudp_concurency = 2131952049;
        public static int title_pref_mux_xudp_quic = 2131952050;
        public static int title_pref_per_app_proxy = 2131952051;
        public static int title_pref_prefer_ipv6 = 2131952052;
        public static int title_pref_promotion = 2131952053;
        public static int title_pref_proxy_sharing_enabled = 2131952054;
        public static int title_pref_remote_dns = 2131952055;
        public static int title_pref_route_only_enabled = 2131952056;
        public static int title_pref_sniffing_enabled = 2131952057;
        public static int title_pref_socks_port = 2131952058;
        public static int title_pref_speed_enabled = 2131952059;
        public static int title_pref_start_scan_immediate = 2131952060;
        public static int title_pref_ui_mode_night = 2131952061;
        public static int title_pref_vpn_bypass_lan = 2131952062;
        public static int title_pref_vpn_dns = 2131952063;
        public static int title_pref_vpn_interface_address = 2131952064;
        public static int title_privacy_policy = 2131952065;
        public static int title_real_ping_all_server = 2131952066;
        public static int title_scanner = 2131952067;
        public static int title_server = 2131952068;
        public static int title_service_restart = 2131952069;
        public static int title_settings = 2131952070;
        public static int title_sort_by_test_results = 2131952071;
        public static int title_source_code = 2131952072;
        public static int title_sub_setting = 2131952073;
        public static int title_sub_update = 2131952074;
        public static int title_tg_channel = 2131952075;
        public static int title_ui_settings = 2131952076;
        public static int title_update_config_count = 2131952077;
        public static int title_update_subscription = 2131952078;
        public static int title_url = 2131952079;
        public static int title_user_asset_add_url = 2131952080;
        public static int title_user_asset_setting = 2131952081;
        public static int title_vpn_settings = 2131952082;
        public static int toast_action_not_allowed = 2131952083;
        public static int toast_asset_copy_failed = 2131952084;
        public static int toast_config_file_invalid = 2131952085;
        public static int toast_config_is_running = 2131952086;
        public static int toast_decoding_failed = 2131952087;
        public static int toast_failure = 2131952088;
        public static int toast_incorrect_protocol = 2131952089;
        public static int toast_insecure_url_protocol = 2131952090;
        public static int toast_invalid_url = 2131952091;
        public static int toast_malformed_josn = 2131952092;
        public static int toast_none_data = 2131952094;
        public static int toast_none_data_clipboard = 2131952095;
        public static int toast_permission_denied = 2131952096;
        public static int toast_permission_denied_notification = 2131952097;
        public static int toast_require_file_manager = 2131952098;
        public static int toast_services_failure = 2131952099;
        public static int toast_services_start = 2131952100;
        public static int toast_services_stop = 2131952101;
        public static int toast_services_success = 2131952102;
        public static int toast_success = 2131952103;
        public static int toast_tg_app_not_found = 2131952104;
        public static int toast_warning_pref_proxysharing_short = 2131952105;
        public static int update_already_latest_version = 2131952106;
        public static int update_check_for_update = 2131952107;
        public static int update_check_pre_release = 2131952108;
        public static int update_checking_for_update = 2131952109;
        public static int update_new_version_found = 2131952110;
        public static int update_now = 2131952111;
        public static int username_password_empty = 2131952112;

        private string() {
        }
    }

    public static final class style {
        public static int AppTheme = 2132017163;
        public static int AppThemeDayNight = 2132017166;
        public static int AppThemeDayNight_NoActionBar = 2132017167;
        public static int AppThemeDayNight_NoActionBar_Auth = 2132017168;
        public static int AppThemeDayNight_NoActionBar_WhiteStatusBar = 2132017169;
        public static int AppTheme_NoActionBar = 2132017164;
        public static int AppTheme_NoActionBar_Translucent = 2132017165;
        public static int AuthTheme = 2132017170;
        public static int BrandedSwitch = 2132017448;
        public static int CustomNavigationView = 2132017452;
        public static int DialogAnimation = 2132017453;
        public static int TabLayoutTextStyle = 2132017599;
        public static int Theme_V2rayNG_DayNight = 2132017825;

        private style() {
        }
    }

    public static final class xml {
        public static int file_paths = 2132148224;
        public static int network_security_config = 2132148225;
        public static int pref_settings = 2132148226;
        public static int shortcuts = 2132148227;

        private xml() {
        }
    }

    private R() {
    }
}
