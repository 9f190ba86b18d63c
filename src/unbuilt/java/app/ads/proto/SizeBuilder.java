/*
 * Builder that SizeMessage's j returns for case 4.
 */
package app.ads.proto;

import y4.w_2;
import y4.y_2;

public final class SizeBuilder extends w_2 {
    public SizeBuilder(y_2 defaultInstance) {
        super(defaultInstance);
    }
}
