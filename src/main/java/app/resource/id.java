/*
 * Defines integer identifier constants as public static final fields of a final class, one field
 * per name. Their values rise in the same order as the alphabetical order of the names, with gaps
 * between some of them. No logic lives here; other code reads the fields by name. All fields but
 * two are compile-time constants set at their declarations. iv_back and wv are blank finals
 * assigned in the static initializer, which changes how the compiler treats them.
 */
package app.resource;

/**
 * A constant with an initializer like this one is copied into the code that reads it when that
 * code is compiled. Changing a value here only reaches a caller after the caller is recompiled as
 * well. A value used as a switch case label must be such a constant.
 */
public final class id { public static final int action_bar = 0x7f080033;
        public static final int action_bar_activity_content = 0x7f080034;
        public static final int action_bar_container = 0x7f080035;
        public static final int action_bar_root = 0x7f080036;
        public static final int action_bar_spinner = 0x7f080037;
        public static final int action_bar_subtitle = 0x7f080038;
        public static final int action_bar_title = 0x7f080039;
        public static final int action_container = 0x7f08003c;
        public static final int action_context_bar = 0x7f08003d;
        public static final int action_divider = 0x7f08003e;
        public static final int action_image = 0x7f08003f;
        public static final int action_menu_divider = 0x7f080040;
        public static final int action_menu_presenter = 0x7f080041;
        public static final int action_mode_bar = 0x7f080042;
        public static final int action_mode_bar_stub = 0x7f080043;
        public static final int action_mode_close_button = 0x7f080044;
        public static final int action_text = 0x7f080045;
        public static final int actions = 0x7f080046;
        public static final int activity_chooser_view_content = 0x7f080047;
        public static final int add = 0x7f08004b;
        public static final int alertTitle = 0x7f08004c;
        public static final int async = 0x7f080053;
        public static final int blocking = 0x7f08005e;
        public static final int bottom = 0x7f08005f;
        public static final int buttonPanel = 0x7f080065;
        public static final int checkbox = 0x7f080070;
        public static final int chronometer = 0x7f080077;
        public static final int content = 0x7f080088;
        public static final int contentPanel = 0x7f080089;
        public static final int custom = 0x7f08008c;
        public static final int customPanel = 0x7f08008d;
        public static final int decor_content_parent = 0x7f080093;
        public static final int default_activity_button = 0x7f080094;
        public static final int edit_query = 0x7f0800b4;
        public static final int end = 0x7f0800b5;
        public static final int expand_activities_button = 0x7f0800bb;
        public static final int expanded_menu = 0x7f0800bc;
        public static final int forever = 0x7f0800cc;
        public static final int group_divider = 0x7f0800d5;
        public static final int home = 0x7f0800da;
        public static final int icon = 0x7f0800dd;
        public static final int icon_group = 0x7f0800de;
        public static final int image = 0x7f0800e2;
        public static final int info = 0x7f0800e6;
        public static final int italic = 0x7f0800e8;
        /**
         * This is a blank final: it has no initializer and gets its value once in the static block
         * below, where the compiler requires exactly one assignment. It is not a compile-time
         * constant, so readers fetch it at run time, and reading it triggers initialization of the
         * class. It also cannot serve as a switch case label or an annotation value.
         */
        public static final int iv_back;
        public static final int left = 0x7f08010c;
        public static final int line1 = 0x7f08010d;
        public static final int line3 = 0x7f08010e;
        public static final int listMode = 0x7f080110;
        public static final int list_item = 0x7f080111;
        public static final int message = 0x7f080122;
        public static final int multiply = 0x7f080142;
        public static final int none = 0x7f08014c;
        public static final int normal = 0x7f08014d;
        public static final int notification_background = 0x7f08014e;
        public static final int notification_main_column = 0x7f08014f;
        public static final int notification_main_column_container = 0x7f080150;
        public static final int parentPanel = 0x7f08015a;
        public static final int progress_circular = 0x7f08016c;
        public static final int progress_horizontal = 0x7f08016d;
        public static final int radio = 0x7f08016e;
        public static final int right = 0x7f080172;
        public static final int right_icon = 0x7f080173;
        public static final int right_side = 0x7f080174;
        public static final int screen = 0x7f080182;
        public static final int scrollIndicatorDown = 0x7f080184;
        public static final int scrollIndicatorUp = 0x7f080185;
        public static final int scrollView = 0x7f080186;
        public static final int search_badge = 0x7f080188;
        public static final int search_bar = 0x7f080189;
        public static final int search_button = 0x7f08018a;
        public static final int search_close_btn = 0x7f08018b;
        public static final int search_edit_frame = 0x7f08018c;
        public static final int search_go_btn = 0x7f08018d;
        public static final int search_mag_icon = 0x7f08018e;
        public static final int search_plate = 0x7f08018f;
        public static final int search_src_text = 0x7f080190;
        public static final int search_voice_btn = 0x7f080191;
        public static final int select_dialog_listview = 0x7f080196;
        public static final int shortcut = 0x7f080199;
        public static final int spacer = 0x7f0801a5;
        public static final int split_action_bar = 0x7f0801a7;
        public static final int src_atop = 0x7f0801ab;
        public static final int src_in = 0x7f0801ac;
        public static final int src_over = 0x7f0801ad;
        public static final int start = 0x7f0801af;
        public static final int submenuarrow = 0x7f0801b7;
        public static final int submit_area = 0x7f0801b8;
        public static final int tabMode = 0x7f0801b9;
        public static final int tag_transition_group = 0x7f0801bf;
        public static final int tag_unhandled_key_event_manager = 0x7f0801c0;
        public static final int tag_unhandled_key_listeners = 0x7f0801c1;
        public static final int text = 0x7f0801c6;
        public static final int text2 = 0x7f0801c7;
        public static final int textSpacerNoButtons = 0x7f0801c9;
        public static final int textSpacerNoTitle = 0x7f0801ca;
        public static final int time = 0x7f0801d4;
        public static final int title = 0x7f0801d5;
        public static final int titleDividerNoCustom = 0x7f0801d6;
        public static final int title_template = 0x7f0801d7;
        public static final int top = 0x7f0801d9;
        public static final int topPanel = 0x7f0801da;
        public static final int uniform = 0x7f080210;
        public static final int up = 0x7f080212;
        public static final int wrap_content = 0x7f080224;
        /**
         * Another blank final assigned in the static block; its value follows wrap_content,
         * keeping the ascending order.
         */
        public static final int wv;

        static {
            // Assigned when the class is initialized, before any other code can read the field.
            // Assigning it a second time anywhere, or leaving it unassigned, is a compile error.
            iv_back = 0x7f0800ea;
            // Runs right after iv_back. Both assignments must stay in this block, since a blank
            // static final cannot be set from a constructor or a method.
            wv = 0x7f080225;
        }
    }
