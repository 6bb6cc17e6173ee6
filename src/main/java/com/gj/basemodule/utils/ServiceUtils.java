package com.gj.basemodule.utils;

/** AppUtils under the name some files call it by. */
public class ServiceUtils extends AppUtils {
}
