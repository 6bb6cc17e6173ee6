package com.gj.basemodule.common;

public class Constants {
    /** Request code of the login screen started for a result (LoginHelper). */
    public static final int REQUEST_CODE_LOGIN = 1001;
}
