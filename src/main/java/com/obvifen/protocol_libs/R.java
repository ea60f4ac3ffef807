package com.obvifen.protocol_libs;

public final class R {
    public static final class layout {
        public static final int qd_common_protocol_dialog = 0x7f050020;
    }

    public static final class id {
        public static final int obvifen_common_protocol_agree_btn = 0x7f040084;
        public static final int obvifen_common_protocol_back_ly = 0x7f040085;
        public static final int obvifen_common_protocol_cancel_btn = 0x7f040086;
        public static final int obvifen_common_protocol_content_bar = 0x7f040087;
        public static final int obvifen_common_protocol_content_ly = 0x7f040088;
        public static final int obvifen_common_protocol_content_web = 0x7f040089;
    }

    public static final class drawable {
        public static final int qd_common_back_bg = 0x7f030045;
        public static final int qd_common_protocol_agree_btn_bg = 0x7f030046;
        public static final int qd_common_protocol_cancel_btn_bg = 0x7f030047;
        public static final int qd_common_protocol_dialog_l_bg = 0x7f030048;
        public static final int qd_common_protocol_dialog_p_bg = 0x7f030049;
    }
}
