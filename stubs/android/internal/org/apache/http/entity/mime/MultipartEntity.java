// Stand-in for the repackaged ("internal.") httpmime MultipartEntity the app was built with: hands on to
// httpmime's org.apache.http.entity.mime.MultipartEntity.
package internal.org.apache.http.entity.mime;

public class MultipartEntity extends org.apache.http.entity.mime.MultipartEntity {

    public MultipartEntity() {
        super();
    }
}
