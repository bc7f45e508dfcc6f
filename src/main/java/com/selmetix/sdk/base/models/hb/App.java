/*
 * Immutable protobuf message carrying four optional app fields: version, package name, app name
 * and an HTTP-support flag. Values are set on a Builder, and build() passes them to the full
 * constructor. ADAPTER writes fields with tags 1 to 4 and then any preserved unknown bytes.
 * Decoding fills a Builder and keeps unrecognised tags as unknown fields, so they survive a decode
 * and re-encode. CREATOR moves instances through an Android Parcel using that same adapter, and
 * hashCode caches its result in the inherited field.
 */
package com.selmetix.sdk.base.models.hb;

import android.os.Parcelable;

import com.squareup.wire.AndroidMessage;
import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;
import okio.ByteString;

import java.io.IOException;

public final class App extends AndroidMessage<App, App.Builder> {
    /**
     * ADAPTER must be declared before CREATOR, because static fields initialise in order and
     * CREATOR is built from ADAPTER.
     */
    public static final ProtoAdapter<App> ADAPTER = new ProtoAdapter_App();
    public static final Parcelable.Creator<App> CREATOR = AndroidMessage.newCreator(ADAPTER);
    private static final long serialVersionUID = 0L;
    public static final Boolean DEFAULT_SUPPORT_HTTP = false;
    public static final String DEFAULT_APP_VERSION = "";
    public static final String DEFAULT_PACKAGE_NAME = "";
    public static final String DEFAULT_APP_NAME = "";

    /**
     * app version
     */
    @WireField(
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String app_version;
    /**
     * package name
     */
    @WireField(
            tag = 2,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String package_name;
    /**
     * app name
     */
    @WireField(
            tag = 3,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String app_name;
    /**
     * is support http link
     */
    @WireField(
            tag = 4,
            adapter = "com.squareup.wire.ProtoAdapter#BOOL"
    )
    public final Boolean support_http;

    public App(String app_version, String package_name, String app_name, Boolean support_http) {
        // Locally created instances start with no unknown fields.
        this(app_version, package_name, app_name, support_http, ByteString.EMPTY);
    }

    public App(String app_version, String package_name, String app_name, Boolean support_http, ByteString unknownFields) {
        // The superclass keeps the adapter and unknown fields for encoding, parceling and
        // unknownFields().
        super(ADAPTER, unknownFields);
        this.app_version = app_version;
        this.package_name = package_name;
        this.app_name = app_name;
        this.support_http = support_http;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof App)) {
            return false;
        } else {
            App o = (App)other;
            // Unknown fields take part in equality, so two messages with equal known fields but
            // different preserved bytes are not equal. Internal.equals treats two nulls as equal.
            return this.unknownFields().equals(o.unknownFields()) && Internal.equals(this.app_version, o.app_version) && Internal.equals(this.package_name, o.package_name) && Internal.equals(this.app_name, o.app_name) && Internal.equals(this.support_http, o.support_http);
        }
    }

    @Override
    public int hashCode() {
        // Zero means "not yet computed". A hash that really works out to zero is simply recomputed
        // on each call, which still gives the same answer.
        int result = this.hashCode;
        if (result == 0) {
            result = super.unknownFields().hashCode();
            // Each field folds in as result*37 plus its hash, with null adding 0. For example, u,
            // a, b, c and d give (((u*37+a)*37+b)*37+c)*37+d.
            result = result * 37 + (this.app_version != null ? this.app_version.hashCode() : 0);
            result = result * 37 + (this.package_name != null ? this.package_name.hashCode() : 0);
            result = result * 37 + (this.app_name != null ? this.app_name.hashCode() : 0);
            result = result * 37 + (this.support_http != null ? this.support_http.hashCode() : 0);
            this.hashCode = result;
        }

        return result;
    }

    @Override
    public App.Builder newBuilder() {
        App.Builder builder = new App.Builder();
        builder.app_version = this.app_version;
        builder.package_name = this.package_name;
        builder.app_name = this.app_name;
        builder.support_http = this.support_http;
        // Copying the unknown fields lets a modified copy still re-encode tags this class does not
        // know.
        builder.addUnknownFields(this.unknownFields());
        return builder;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (this.app_version != null) {
            builder.append(", app_version=");
            builder.append(this.app_version);
        }

        if (this.package_name != null) {
            builder.append(", package_name=");
            builder.append(this.package_name);
        }

        if (this.app_name != null) {
            builder.append(", app_name=");
            builder.append(this.app_name);
        }

        if (this.support_http != null) {
            builder.append(", support_http=");
            builder.append(this.support_http);
        }

        // Every present field is written with a leading ", ", and the first two characters are
        // swapped for "App{". Only app_name="X" gives ", app_name=X", which becomes
        // "App{app_name=X}". With all fields null the buffer is empty, replace clamps the end
        // index, and the result is "App{}".
        return builder.replace(0, 2, "App{").append('}').toString();
    }

    private static final class ProtoAdapter_App extends ProtoAdapter<App> {
        public ProtoAdapter_App() {
            // LENGTH_DELIMITED is the wire type used when this message is nested inside another.
            super(FieldEncoding.LENGTH_DELIMITED, App.class);
        }

        @Override
        public int encodedSize(App value) {
            // This must add up exactly what encode writes, since a parent message uses it for the
            // length prefix. Null fields contribute nothing.
            return ProtoAdapter.STRING.encodedSizeWithTag(1, value.app_version) + ProtoAdapter.STRING.encodedSizeWithTag(2, value.package_name) + ProtoAdapter.STRING.encodedSizeWithTag(3, value.app_name) + ProtoAdapter.BOOL.encodedSizeWithTag(4, value.support_http) + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, App value) throws IOException {
            ProtoAdapter.STRING.encodeWithTag(writer, 1, value.app_version);
            ProtoAdapter.STRING.encodeWithTag(writer, 2, value.package_name);
            ProtoAdapter.STRING.encodeWithTag(writer, 3, value.app_name);
            ProtoAdapter.BOOL.encodeWithTag(writer, 4, value.support_http);
            // Unknown bytes go last, after the known tags, in their original encoded form.
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public App decode(ProtoReader reader) throws IOException {
            App.Builder builder = new App.Builder();

            // The token from beginMessage must be passed back to endMessage so the reader can
            // check the message's bounds.
            long token = reader.beginMessage();
            while (true) {
                int nextTag = reader.nextTag();
                switch(nextTag) {
                    // nextTag returns -1 once the message's bytes are used up.
                    case -1:
                        reader.endMessage(token);
                        return builder.build();
                    case 1:
                        // A repeated tag simply overwrites the earlier value, so the last
                        // occurrence wins.
                        builder.app_version(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 2:
                        builder.package_name(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 3:
                        builder.app_name(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 4:
                        builder.support_http(ProtoAdapter.BOOL.decode(reader));
                        break;
                    default:
                        // Unrecognised tags are read with their raw wire encoding and stored so
                        // they can be written back later.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(nextTag, fieldEncoding, value);
                }
            }
        }

        @Override
        public App redact(App value) {
            // Redaction only strips unknown fields. All four known fields are kept, since none is
            // treated as sensitive here.
            App.Builder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }

    public static final class Builder extends Message.Builder<App, App.Builder> {
        public String app_version;
        public String package_name;
        public String app_name;
        public Boolean support_http;

        public App.Builder app_version(String app_version) {
            this.app_version = app_version;
            return this;
        }

        public App.Builder package_name(String package_name) {
            this.package_name = package_name;
            return this;
        }

        public App.Builder app_name(String app_name) {
            this.app_name = app_name;
            return this;
        }

        public App.Builder support_http(Boolean support_http) {
            this.support_http = support_http;
            return this;
        }

        @Override
        public App build() {
            // No field is required, so build() never fails and any field may be null.
            return new App(this.app_version, this.package_name, this.app_name, this.support_http, super.buildUnknownFields());
        }
    }
}
