package com.eltefen.yztz.tznjiaoshi.richeng.bean;

import java.io.Serializable;

/**
 * A day picked on the schedule (日程表). HomeRichengActivity only declares a field of this type.
 */
public class CustomDate implements Serializable {
}
