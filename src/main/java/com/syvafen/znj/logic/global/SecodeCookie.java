/*
 * Keeps two cookie strings in static fields shared across the process, read and written through
 * static accessors. Both start empty, and no instance state exists.
 */
package com.syvafen.znj.logic.global;

public class SecodeCookie {
    public static String secodeCookie = "";
    public static String secureCookie = "";

    public SecodeCookie() {

    }

    public static String getSecodeCookie() {
        return secodeCookie;
    }

    public static void setSecodeCookie(String secodeCookie) {
        SecodeCookie.secodeCookie = secodeCookie;
    }

    public static String getSecureCookie() {
        return secureCookie;
    }

    public static void setSecureCookie(String secureCookie) {
        SecodeCookie.secureCookie = secureCookie;
    }

}
