package jp.a.a.c.login;

import java.util.Comparator;

import org.apache.http.message.BasicNameValuePair;

class NameValuePairComparator implements Comparator<BasicNameValuePair> {
    @Override
    public int compare(BasicNameValuePair obj1, BasicNameValuePair obj2) {
        // key=valueをnatural order (lexicographical order)でソートする。
        String param1 = obj1.getName() + "=" + obj1.getValue();
        String param2 = obj2.getName() + "=" + obj2.getValue();
        return param1.compareTo(param2);
    }
}
