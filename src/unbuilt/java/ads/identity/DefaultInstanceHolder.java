/*
 * Holds one shared b_2 built with 0; volatile makes a replacement visible to all threads.
 */
package ads.identity;

import com.ironsource.environment.c.b_2;

public abstract class DefaultInstanceHolder {
    public static volatile b_2 defaultInstance = new b_2(0);
}
