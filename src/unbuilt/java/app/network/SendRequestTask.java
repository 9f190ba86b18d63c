/*
 * Runnable that sends body for request using the method named in request.b.c: a POST passes the
 * url, body and a copy of the headers to the static a, and a GET puts body into the url as its
 * encoded query. Any other method keeps the freshly built c_2, and any Exception is printed, not
 * rethrown.
 */
package app.network;

import android.net.Uri;

import com.ironsource.a.b_2;
import com.ironsource.d.c_2;

import java.util.ArrayList;

public final class SendRequestTask implements Runnable {
    public String body;
    public b_2 request;

    @Override
    public final void run() {
        b_2 request = this.request;
        c_2 response;
        try {
            response = new c_2();
            ArrayList headers = new ArrayList(request.b.f);
            boolean isPost = "POST".equals(request.b.c);
            String body = this.body;
            if (isPost) {
                response = com.ironsource.d.b_2.a(request.b.a, body, headers);
            } else if ("GET".equals(request.b.c)) {
                com.ironsource.d.b_2.a_2.a_3 builder = new com.ironsource.d.b_2.a_2.a_3();
                // encodedQuery replaces any query already in the url with body, which is inserted
                // without further encoding.
                builder.b = Uri.parse(request.b.a).buildUpon().encodedQuery(body).build().toString();
                builder.d = body;
                builder.c = "GET";
                builder.a(headers);
                response = com.ironsource.d.b_2.a(builder.a());
            }
            int status = response.a;
            boolean flag = request.b.e;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
