/*
 * Builder type that only forwards its default instance to w_2.
 */
package app.ads.proto;

import y4.w_2;
import y4.y_2;

public final class ResultBuilder extends w_2 {
    public ResultBuilder(y_2 defaultInstance) {
        super(defaultInstance);
    }
}
