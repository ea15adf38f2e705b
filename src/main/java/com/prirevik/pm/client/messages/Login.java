/*
 * Carries a name and a password string as a GruntMessage and moves them between objects and Grunt
 * streams. The stream constructor reads one byte after the superclass has run. 42 with three zero
 * bytes sends it to readFieldsV1, 43 sends it to readFields, and any other value throws. Each
 * write method lays out name and then password in the form that its matching reader expects.
 */
package com.prirevik.pm.client.messages;

import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.grunt.translate.GruntVersion;
import com.prirevik.grunt.translate.util.GruntInputStream;
import com.prirevik.grunt.translate.util.GruntOutputStream;
import com.prirevik.grunt.translate.util.PackingUtils;

import java.io.IOException;

public class Login extends GruntMessage
{
    private static final String messageName = "Login1";
    
    public String name;
    public String password;
    
    {
        // Both strings start empty, so if the stream ends early the missing ones stay "".
        name = "";
        password = "";
    }
    
    public Login() {
        super("Login1");
    }
    
    /**
     * An exhausted stream only sets version V1, and both fields remain empty.
     */
    public Login(final GruntInputStream in) throws IOException {
        super("Login1", in);
        if (in.available() == 0) {
            this.setVersion(GruntVersion.V1);
        }
        else {
            final int tmp = in.read();
            if (tmp == 42) {
                if (in.read() == 0 && in.read() == 0 && in.read() == 0) {
                    this.setVersion(GruntVersion.V1);
                    this.readFieldsV1(in, true);
                }
            }
            else {
                if (tmp != 43) {
                    throw new RuntimeException("Incompatable grunt version '" + tmp + "'");
                }
                this.readFields(in);
            }
        }
    }
    
    /**
     * shouldReadNext(16, in) decides each field. A RETURN on name leaves password unread, and a
     * result other than READ or RETURN skips name but still tries password.
     */
    protected void readFields(final GruntInputStream in) throws IOException {
        if (in.available() != 0) {
            switch (this.shouldReadNext(16, in)) {
                case READ: {
                    this.name = PackingUtils.unpackString(in);
                    break;
                }
                case RETURN: {
                    return;
                }
            }
        }
        // Password is last, so only READ is handled.
        if (in.available() != 0) {
            switch (this.shouldReadNext(16, in)) {
                case READ: {
                    this.password = PackingUtils.unpackString(in);
                    break;
                }
            }
        }
    }
    
    /**
     * Password is read only after name and only when a packed int equal to 42 comes next.
     * firstCall true lets name be read with no such check.
     */
    protected void readFieldsV1(final GruntInputStream in, final boolean firstCall) throws IOException {
        if (firstCall || (in.available() != 0 && PackingUtils.unpackInt(in) == 42)) {
            this.name = PackingUtils.unpackString(in);
            if (in.available() != 0 && PackingUtils.unpackInt(in) == 42) {
                this.password = PackingUtils.unpackString(in);
            }
        }
    }
    
    /**
     * Each string is preceded by tag byte 16, and name is written before password.
     */
    @Override
    public void writeData(final GruntOutputStream out) throws IOException {
        out.write(16);
        PackingUtils.packString(out, this.name);
        out.write(16);
        PackingUtils.packString(out, this.password);
    }
    
    /**
     * Each string gets a packed 42 in front of it, which readFieldsV1 expects before password.
     */
    @Override
    public void writeDataV1(final GruntOutputStream out) throws IOException {
        PackingUtils.packInt(out, 42);
        PackingUtils.packString(out, this.name);
        PackingUtils.packInt(out, 42);
        PackingUtils.packString(out, this.password);
    }
}
