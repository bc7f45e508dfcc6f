/*
 * Defines an immutable protobuf message with seven optional fields, built with the Square Wire
 * library and parcelable on Android. Callers fill a Builder and call build(), or copy an existing
 * message with newBuilder(). ProtoAdapter_Request turns instances into wire bytes and back, and
 * any tag it does not recognise is kept as unknown fields so re-encoding preserves it. The shared
 * ADAPTER is used both for protobuf I/O and, through CREATOR, to write and read the message in a
 * Parcel.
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

public final class Request extends AndroidMessage<Request, Request.Builder> {
    /**
     * Single shared codec; the superclass constructor, CREATOR, encoding and decoding all go
     * through this instance.
     */
    public static final ProtoAdapter<Request> ADAPTER = new ProtoAdapter_Request();
    /**
     * The creator restores instances from a Parcel using ADAPTER, so parcel contents follow the
     * protobuf encoding below.
     */
    public static final Parcelable.Creator<Request> CREATOR = AndroidMessage.newCreator(ADAPTER);
    public static final Long DEFAULT_TIMESTAMP = 0L;
    public static final String DEFAULT_SDK_VERSION = "";
    private static final long serialVersionUID = 0L;
    /**
     * Tags 1 to 5 hold nested messages; no field uses tag 6, so a tag-6 value in the input ends up
     * among the unknown fields.
     */
    @WireField(
            tag = 1,
            adapter = "com.sigmob.sigdsp.pb.App#ADAPTER"
    )
    public final App app;
    @WireField(
            tag = 2,
            adapter = "com.sigmob.sigdsp.pb.Device#ADAPTER"
    )
    public final Device device;
    @WireField(
            tag = 3,
            adapter = "com.sigmob.sigdsp.pb.DeviceId#ADAPTER"
    )
    public final DeviceId device_id;
    @WireField(
            tag = 4,
            adapter = "com.sigmob.sigdsp.pb.Geo#ADAPTER"
    )
    public final Geo geo;
    @WireField(
            tag = 5,
            adapter = "com.sigmob.sigdsp.pb.Privacy#ADAPTER"
    )
    public final Privacy privacy;
    @WireField(
            tag = 7,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String sdk_version;
    @WireField(
            tag = 8,
            adapter = "com.squareup.wire.ProtoAdapter#INT64"
    )
    public final Long timestamp;

    /**
     * Convenience form for locally built messages: it delegates with ByteString.EMPTY, so the
     * message carries no unknown fields.
     */
    public Request(App app, Device device, DeviceId device_id, Geo geo, Privacy privacy, String sdk_version, Long timestamp) {
        this(app, device, device_id, geo, privacy, sdk_version, timestamp, ByteString.EMPTY);
    }

    /**
     * Stores arguments as given with no null checks or defaults, so a missing field stays null
     * rather than becoming 0 or an empty string.
     */
    public Request(App app, Device device, DeviceId device_id, Geo geo, Privacy privacy, String sdk_version, Long timestamp, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.app = app;
        this.device = device;
        this.device_id = device_id;
        this.geo = geo;
        this.privacy = privacy;
        this.sdk_version = sdk_version;
        this.timestamp = timestamp;
    }

    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof Request)) {
            return false;
        } else {
            Request o = (Request) other;
            // Unknown fields take part in equality, so two messages with identical known fields
            // but different unrecognised tags are not equal; Internal.equals treats two nulls as
            // equal.
            return this.unknownFields().equals(o.unknownFields()) && Internal.equals(this.app, o.app) && Internal.equals(this.device, o.device) && Internal.equals(this.device_id, o.device_id) && Internal.equals(this.geo, o.geo) && Internal.equals(this.privacy, o.privacy) && Internal.equals(this.sdk_version, o.sdk_version) && Internal.equals(this.timestamp, o.timestamp);
        }
    }

    public int hashCode() {
        // The inherited hashCode field caches the result, with 0 meaning not yet computed; a hash
        // that really is 0 is recomputed on every call.
        int result = this.hashCode;
        if (result == 0) {
            result = this.unknownFields().hashCode();
            // Each step computes result = result * 37 + fieldHash, with null counting as 0, so
            // field order matters: starting from r with app hashing to 5, the next result is r *
            // 37 + 5.
            int scaled = result * 37;
            Object field = this.app;
            result = scaled + (field != null ? field.hashCode() : 0);
            scaled = result * 37;
            field = this.device;
            result = scaled + (field != null ? field.hashCode() : 0);
            scaled = result * 37;
            field = this.device_id;
            result = scaled + (field != null ? field.hashCode() : 0);
            scaled = result * 37;
            field = this.geo;
            result = scaled + (field != null ? field.hashCode() : 0);
            scaled = result * 37;
            field = this.privacy;
            result = scaled + (field != null ? field.hashCode() : 0);
            scaled = result * 37;
            field = this.sdk_version;
            result = scaled + (field != null ? field.hashCode() : 0);
            scaled = result * 37;
            field = this.timestamp;
            result = scaled + (field != null ? field.hashCode() : 0);
            this.hashCode = result;
        }

        return result;
    }

    /**
     * Copies references rather than deep-copying; nested messages are shared with the new builder,
     * which is sound only because they are immutable messages themselves.
     */
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.app = this.app;
        builder.device = this.device;
        builder.device_id = this.device_id;
        builder.geo = this.geo;
        builder.privacy = this.privacy;
        builder.sdk_version = this.sdk_version;
        builder.timestamp = this.timestamp;
        builder.addUnknownFields(this.unknownFields());
        return builder;
    }

    public String toString() {
        // Each present field is appended with a leading ", " and null fields are left out
        // entirely.
        StringBuilder builder = new StringBuilder();
        if (this.app != null) {
            builder.append(", app=");
            builder.append(this.app);
        }

        if (this.device != null) {
            builder.append(", device=");
            builder.append(this.device);
        }

        if (this.device_id != null) {
            builder.append(", device_id=");
            builder.append(this.device_id);
        }

        if (this.geo != null) {
            builder.append(", geo=");
            builder.append(this.geo);
        }

        if (this.privacy != null) {
            builder.append(", privacy=");
            builder.append(this.privacy);
        }

        if (this.sdk_version != null) {
            builder.append(", sdk_version=");
            builder.append(this.sdk_version);
        }

        if (this.timestamp != null) {
            builder.append(", timestamp=");
            builder.append(this.timestamp);
        }

        // Replaces the first ", " with "Request{", so only timestamp=5 gives
        // "Request{timestamp=5}". With every field null the buffer is empty, replace clamps its
        // end index, and the result is "Request{}".
        return builder.replace(0, 2, "Request{").append('}').toString();
    }

    /**
     * Mutable, unsynchronized builder whose public fields may be set directly or through the
     * chained setters; it does no validation.
     */
    public static final class Builder extends Message.Builder<Request, Builder> {
        public App app;
        public Device device;
        public DeviceId device_id;
        public Geo geo;
        public Privacy privacy;
        public String sdk_version;
        public Long timestamp;

        public Builder() {
        }

        public Builder app(App app) {
            this.app = app;
            return this;
        }

        public Builder device(Device device) {
            this.device = device;
            return this;
        }

        public Builder device_id(DeviceId device_id) {
            this.device_id = device_id;
            return this;
        }

        public Builder geo(Geo geo) {
            this.geo = geo;
            return this;
        }

        public Builder privacy(Privacy privacy) {
            this.privacy = privacy;
            return this;
        }

        public Builder sdk_version(String sdk_version) {
            this.sdk_version = sdk_version;
            return this;
        }

        public Builder timestamp(Long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public Request build() {
            // Passes buildUnknownFields(), so unknown fields added while decoding or copied by
            // newBuilder survive into the built message.
            return new Request(this.app, this.device, this.device_id, this.geo, this.privacy, this.sdk_version, this.timestamp, this.buildUnknownFields());
        }
    }

    private static final class ProtoAdapter_Request extends ProtoAdapter<Request> {
        public ProtoAdapter_Request() {
            // LENGTH_DELIMITED says this message is written as a length-prefixed field when nested
            // inside another message.
            super(FieldEncoding.LENGTH_DELIMITED, Request.class);
        }

        public int encodedSize(Request value) {
            // The total size is the sum of each field's tagged size plus the raw unknown-field
            // bytes; Wire counts a null field as 0 bytes, so absent fields add nothing.
            return App.ADAPTER.encodedSizeWithTag(1, value.app) + Device.ADAPTER.encodedSizeWithTag(2, value.device) + DeviceId.ADAPTER.encodedSizeWithTag(3, value.device_id) + Geo.ADAPTER.encodedSizeWithTag(4, value.geo) + Privacy.ADAPTER.encodedSizeWithTag(5, value.privacy) + ProtoAdapter.STRING.encodedSizeWithTag(7, value.sdk_version) + ProtoAdapter.INT64.encodedSizeWithTag(8, value.timestamp) + value.unknownFields().size();
        }

        /**
         * Fields are written in ascending tag order and null fields are skipped; unknown fields
         * are appended last as raw bytes already holding their own tags.
         */
        public void encode(ProtoWriter writer, Request value) throws IOException {
            App.ADAPTER.encodeWithTag(writer, 1, value.app);
            Device.ADAPTER.encodeWithTag(writer, 2, value.device);
            DeviceId.ADAPTER.encodeWithTag(writer, 3, value.device_id);
            Geo.ADAPTER.encodeWithTag(writer, 4, value.geo);
            Privacy.ADAPTER.encodeWithTag(writer, 5, value.privacy);
            ProtoAdapter.STRING.encodeWithTag(writer, 7, value.sdk_version);
            ProtoAdapter.INT64.encodeWithTag(writer, 8, value.timestamp);
            writer.writeBytes(value.unknownFields());
        }

        public Request decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            // The token from beginMessage must be handed to endMessage so the reader can check
            // that exactly this message's bytes were consumed.
            long token = reader.beginMessage();

            while (true) {
                int tag;
                // nextTag returns -1 at the end of this message; if a tag appears twice, the
                // setter overwrites it, so the last value read wins.
                while ((tag = reader.nextTag()) != -1) {
                    switch (tag) {
                        case 1:
                            builder.app(App.ADAPTER.decode(reader));
                            break;
                        case 2:
                            builder.device(Device.ADAPTER.decode(reader));
                            break;
                        case 3:
                            builder.device_id(DeviceId.ADAPTER.decode(reader));
                            break;
                        case 4:
                            builder.geo(Geo.ADAPTER.decode(reader));
                            break;
                        case 5:
                            builder.privacy(Privacy.ADAPTER.decode(reader));
                            break;
                        case 7:
                            builder.sdk_version(ProtoAdapter.STRING.decode(reader));
                            break;
                        case 8:
                            builder.timestamp(ProtoAdapter.INT64.decode(reader));
                            break;
                        default:
                            // An unrecognised tag is decoded with a raw adapter chosen by its wire
                            // encoding and stored with that encoding, so encode() can write it
                            // back unchanged.
                            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                            builder.addUnknownField(tag, fieldEncoding, value);
                    }
                }

                reader.endMessage(token);
                // The outer loop never repeats: after the inner loop ends, the method returns on
                // its first pass.
                return builder.build();
            }
        }

        /**
         * Works on a copy, so the input message is left unchanged. Each present nested message is
         * redacted by its own adapter, while sdk_version and timestamp are kept as they are.
         */
        public Request redact(Request value) {
            Builder builder = value.newBuilder();
            if (builder.app != null) {
                builder.app = App.ADAPTER.redact(builder.app);
            }

            if (builder.device != null) {
                builder.device = Device.ADAPTER.redact(builder.device);
            }

            if (builder.device_id != null) {
                builder.device_id = DeviceId.ADAPTER.redact(builder.device_id);
            }

            if (builder.geo != null) {
                builder.geo = Geo.ADAPTER.redact(builder.geo);
            }

            if (builder.privacy != null) {
                builder.privacy = Privacy.ADAPTER.redact(builder.privacy);
            }

            // Unknown fields are dropped because their contents cannot be inspected for redaction.
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
