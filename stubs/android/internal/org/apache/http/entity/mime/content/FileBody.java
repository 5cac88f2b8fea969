// Stand-in for the repackaged ("internal.") httpmime FileBody the app was built with: hands on to httpmime's
// org.apache.http.entity.mime.content.FileBody.
package internal.org.apache.http.entity.mime.content;

import java.io.File;

public class FileBody extends org.apache.http.entity.mime.content.FileBody {

    public FileBody(File file) {
        super(file);
    }
}
