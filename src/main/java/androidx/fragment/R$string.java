/*
 * Holds one fixed int identifier for a string resource; nothing here computes anything.
 */
package androidx.fragment;

public final class R$string
{
    public static final int status_bar_notification_info_overflow = 2131689622;
    
    public R$string() {
    }
}
