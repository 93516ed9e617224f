/*
 * Orders pairs by comparing their 'name=value' strings lexicographically, so ('a','10') sorts
 * before ('a','2'), and ('a=b','c') compares equal to ('a','b=c').
 */
package jp.a.a.c.login;

import java.util.Comparator;

import org.apache.http.message.BasicNameValuePair;

class NameValuePairComparator implements Comparator<BasicNameValuePair> {
    @Override
    public int compare(BasicNameValuePair pair1, BasicNameValuePair pair2) {
        // key=valueをnatural order (lexicographical order)でソートする。
        String param1 = pair1.getName() + "=" + pair1.getValue();
        String param2 = pair2.getName() + "=" + pair2.getValue();
        return param1.compareTo(param2);
    }
}
