// Stand-in for the repackaged ("internal.") httpmime StringBody the app was built with: hands on to httpmime's
// org.apache.http.entity.mime.content.StringBody (text/plain in the given charset).
package internal.org.apache.http.entity.mime.content;

import org.apache.http.entity.ContentType;

import java.nio.charset.Charset;

public class StringBody extends org.apache.http.entity.mime.content.StringBody {

    public StringBody(String text, Charset charset) {
        super(text, ContentType.create("text/plain", charset));
    }
}
