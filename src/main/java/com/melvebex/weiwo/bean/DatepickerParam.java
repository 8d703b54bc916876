/*
 * Plain holder pairing two Calendar values in public fields; Calendar is mutable and is shared by
 * reference.
 */
package com.melvebex.weiwo.bean;

import java.util.Calendar;

public class DatepickerParam {
    public Calendar startDate;
    public Calendar selectedDay;
}
