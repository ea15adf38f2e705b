/*
 * Carries a single url string, read or written in the Grunt V1 layout (a packed 42 before the
 * value) or the V2 layout (a 16 tag before the value), with the reader chosen from the stream's
 * first byte.
 */
package com.prirevik.pm.client.messages;

import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.grunt.translate.GruntVersion;
import com.prirevik.grunt.translate.util.GruntInputStream;
import com.prirevik.grunt.translate.util.GruntOutputStream;
import com.prirevik.grunt.translate.util.PackingUtils;

import java.io.IOException;

public class WebViewActionsRequest extends GruntMessage {

    public String url;
    private static final String messageName = "WebViewActionsRequest1";
    
    public WebViewActionsRequest() {
        super("WebViewActionsRequest1");
        this.url = "";
    }
    
    /**
     * The url starts empty, and a stream with nothing available yields a V1 message with that
     * empty url.
     */
    public WebViewActionsRequest(final GruntInputStream _input) throws IOException {
        super("WebViewActionsRequest1", _input);
        this.url = "";
        if (_input.available() == 0) {
            this.setVersion(GruntVersion.V1);
        } else {
            // 42 followed by three zero bytes marks the V1 format, 43 marks V2
            int b = _input.read();
            if (b == 42) {
                if (_input.read() == 0 && _input.read() == 0 && _input.read() == 0) {
                    this.setVersion(GruntVersion.V1);
                    this.readDataV1(_input, true);
                }
            } else { if (b != 43) {
                // A first byte other than 42 or 43 aborts with an unchecked RuntimeException.
                throw new RuntimeException("Incompatable grunt version \'" + b + "\'");
            }
            this.readDataV2(_input);
            }
        }
    }
    
    /**
     * There is no RETURN branch because url is the only field; any result other than READ leaves
     * url empty.
     */
    protected void readDataV2(final GruntInputStream _input) throws IOException {
        if (_input.available() != 0) {
            switch (this.shouldReadNext(16, _input)) {
                case READ: {
                    this.url = PackingUtils.unpackString(_input);
                    break;
                }
                default: {
                    break;
                }
            }
        }
    }
    
    /**
     * readTag true means the constructor already consumed the marker; otherwise a packed 42 must
     * come first, or url stays empty.
     */
    protected void readDataV1(final GruntInputStream _input, final boolean readTag) throws IOException {
        if (readTag || (_input.available() != 0 && PackingUtils.unpackInt(_input) == 42)) {
            this.url = PackingUtils.unpackString(_input);
        }
    }
    
    @Override
    public void writeData(final GruntOutputStream _output) throws IOException {
        _output.write(16);
        PackingUtils.packString(_output, this.url);
    }
    
    @Override
    public void writeDataV1(final GruntOutputStream _output) throws IOException {
        PackingUtils.packInt(_output, 42);
        PackingUtils.packString(_output, this.url);
    }
}
