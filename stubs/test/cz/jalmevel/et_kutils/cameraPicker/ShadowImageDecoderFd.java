// Stand-in for the ImageDecoder native that SDK 35 calls to decode a file or a content URI, which
// Robolectric's legacy graphics lacks (nCreate from a file descriptor and a length): it hands the
// descriptor's bytes to the legacy shadow's byte array decoder. Tests load it with
// @Config(shadows = [ShadowImageDecoderFd::class]).
package cz.jalmevel.et_kutils.cameraPicker;

import android.graphics.ImageDecoder;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;

@Implements(value = ImageDecoder.class, isInAndroidSdk = false)
public class ShadowImageDecoderFd extends ShadowImageDecoder {

    @Implementation(minSdk = 31)
    protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation, ImageDecoder.Source source)
            throws IOException {
        byte[] bytes = new FileInputStream(fd).readAllBytes();
        return nCreate(bytes, 0, bytes.length, preferAnimation, source);
    }
}
