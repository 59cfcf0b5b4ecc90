/*
 * Ordered list of name-value pairs, rendered as "name=value" entries joined by "&". Each name and
 * value can be URL-encoded as UTF-8. toString gives the unencoded form.
 */
package com.brivitra.bedside.utilities.web;

import com.brivitra.bedside.data.objects.BasicNameValuePair;
import com.brivitra.bedside.utilities.ErrorUtils;

import java.net.URLEncoder;
import java.util.ArrayList;

public class WebServiceParamsList extends ArrayList<BasicNameValuePair> {

    public WebServiceParamsList() {
        super();
    }

    public WebServiceParamsList(BasicNameValuePair... fields) {
        super();

        for(BasicNameValuePair field : fields) {
            this.add(field);
        }
    }

    // Helpers
    private static void appendPair(boolean urlEncode, StringBuilder sb, BasicNameValuePair bvalue) {
        sb.append(encodeValue(bvalue.getName(), urlEncode));
        sb.append("=");
        sb.append(encodeValue(bvalue.getValue(), urlEncode));
    }

    private static String encodeValue(String input, boolean urlEncode) {
        String output = input;

        // A null name or value becomes empty, so the pair ("id", null) renders as "id=".
        if (output == null) {
            output = "";
        }

        if (urlEncode) {
            try {
                output = URLEncoder.encode(output, "UTF-8");
            } catch (Exception ex) {
                ErrorUtils.logDebug(WebServiceParamsList.class, "Could not encode value.");
            }
        }

        return output;
    }
    /**
     * For example, [("a","x y"),("b","1")] with urlEncode true gives "a=x+y&b=1", and with false
     * gives "a=x y&b=1".
     */
    public String toQueryString(boolean urlEncode) {
        StringBuilder sb = new StringBuilder();

        if (this.isEmpty()) {
            return "";
        }
        else {
            for (int i = 0; i < this.size(); i++) {
                if (i > 0) {
                    sb.append("&");
                }
                BasicNameValuePair bvalue = this.get(i);

                appendPair(urlEncode, sb, bvalue);
            }
        }

        return sb.toString();
    }
    @Override
    public String toString() {
        return toQueryString(false);
    }
}
