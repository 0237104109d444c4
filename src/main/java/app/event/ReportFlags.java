/*
 * A global on/off switch for reporting, off by default; it is a plain static field with no
 * synchronization.
 */
package app.event;

public class ReportFlags {
    public static boolean reportEnabled = false;
}
