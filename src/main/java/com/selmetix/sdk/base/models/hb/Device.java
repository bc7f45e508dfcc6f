/*
 * Holds one immutable set of device attributes as a protocol buffer message and converts it to and
 * from the protobuf wire format and Android parcels. Fifteen optional fields, each nullable, sit
 * under fixed tags 1 to 15. ProtoAdapter_Device writes them in tag order followed by any unknown
 * fields, and decodes a stream back through a Builder. New instances come from the constructors,
 * from Builder.build() or from the adapter, and newBuilder() copies an instance back into a
 * mutable Builder. Unknown fields read from the wire travel with the message, count in equals and
 * hashCode, and are written again on encode; only redact drops them.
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

public final class Device extends AndroidMessage<Device, Device.Builder> {
    /**
     * Must stay declared before CREATOR: static fields initialize in textual order and newCreator
     * reads ADAPTER, so swapping the two lines would hand it null.
     */
    public static final ProtoAdapter<Device> ADAPTER = new ProtoAdapter_Device();

    /**
     * Lets the message be written to an Android Parcel, and the parcel carries the bytes produced
     * by ADAPTER, so the parcel form uses the same tags as the wire form.
     */
    public static final Parcelable.Creator<Device> CREATOR = AndroidMessage.newCreator(ADAPTER);

    private static final long serialVersionUID = 0L;

    public static final Integer DEFAULT_DEVICE_TYPE = 0;

    public static final String DEFAULT_BRAND = "";

    public static final String DEFAULT_VENDOR = "";

    public static final String DEFAULT_MODEL = "";

    public static final Integer DEFAULT_OS = 0;

    public static final String DEFAULT_OS_VERSION = "";

    public static final Integer DEFAULT_SCREEN_HEIGHT = 0;

    public static final Integer DEFAULT_SCREEN_WIDTH = 0;

    public static final String DEFAULT_LANGUAGE = "";

    public static final String DEFAULT_MCCMNC = "";

    public static final String DEFAULT_CONNECTION_TYPE = "";

    public static final String DEFAULT_TIMEZONE = "";

    public static final String DEFAULT_BOOT_MARK = "";

    public static final String DEFAULT_UPDATE_MARK = "";

    public static final String DEFAULT_UA = "";

    /**
     * Tag numbers are each field's identity on the wire and must match the numbers used in
     * encodedSize, encode and decode below; renumbering one breaks compatibility with any peer
     * that already uses the old tag. UINT32 values are held in a Java int, so a wire value above
     * 2147483647 reads back negative; for example 4294967295 becomes -1.
     */
    @WireField(
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#UINT32"
    )
    public final Integer device_type;

    @WireField(
            tag = 2,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String brand;

    @WireField(
            tag = 3,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String vendor;

    @WireField(
            tag = 4,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String model;

    @WireField(
            tag = 5,
            adapter = "com.squareup.wire.ProtoAdapter#UINT32"
    )
    public final Integer os;

    @WireField(
            tag = 6,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    // 操作系统版本
    public final String os_version;

    @WireField(
            tag = 7,
            adapter = "com.squareup.wire.ProtoAdapter#UINT32"
    )
    public final Integer screen_height;

    @WireField(
            tag = 8,
            adapter = "com.squareup.wire.ProtoAdapter#UINT32"
    )
    public final Integer screen_width;

    @WireField(
            tag = 9,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    // 语言
    public final String language;

    @WireField(
            tag = 10,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String mccmnc;

    @WireField(
            tag = 11,
            adapter = "com.squareup.wire.ProtoAdapter#UINT32"
    )
    //联网方式
    public final Integer connection_type;

    @WireField(
            tag = 12,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    // 手机时差
    public final String timezone;

    @WireField(
            tag = 13,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String boot_mark;

    @WireField(
            tag = 14,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String update_mark;

    @WireField(
            tag = 15,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    // user agent
    public final String ua;

    /**
     * Convenience form for messages built in code: it has no unknown fields, so it passes
     * ByteString.EMPTY on. Any argument may be null, which marks that field absent; nothing is
     * validated or replaced by a DEFAULT_ constant.
     */
    public Device(Integer device_type, String brand, String vendor, String model, Integer os, String os_version, Integer screen_height, Integer screen_width, String language, String mccmnc, Integer connection_type, String timezone, String boot_mark, String update_mark, String ua) {
        this(device_type, brand, vendor, model, os, os_version, screen_height, screen_width, language, mccmnc, connection_type, timezone, boot_mark, update_mark, ua, ByteString.EMPTY);
    }

    /**
     * Used by Builder.build() and, through it, by decode to carry unknown fields along; the super
     * call stores them and ties this instance to ADAPTER.
     */
    public Device(Integer device_type, String brand, String vendor, String model, Integer os, String os_version, Integer screen_height, Integer screen_width, String language, String mccmnc, Integer connection_type, String timezone, String boot_mark, String update_mark, String ua, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.device_type = device_type;
        this.brand = brand;
        this.vendor = vendor;
        this.model = model;
        this.os = os;
        this.os_version = os_version;
        this.screen_height = screen_height;
        this.screen_width = screen_width;
        this.language = language;
        this.mccmnc = mccmnc;
        this.connection_type = connection_type;
        this.timezone = timezone;
        this.boot_mark = boot_mark;
        this.update_mark = update_mark;
        this.ua = ua;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof Device)) return false;
        Device o = (Device) other;
        return unknownFields().equals(o.unknownFields())
                && Internal.equals(device_type, o.device_type)
                && Internal.equals(brand, o.brand)
                && Internal.equals(vendor, o.vendor)
                && Internal.equals(model, o.model)
                && Internal.equals(os, o.os)
                && Internal.equals(os_version, o.os_version)
                && Internal.equals(screen_height, o.screen_height)
                && Internal.equals(screen_width, o.screen_width)
                && Internal.equals(language, o.language)
                && Internal.equals(mccmnc, o.mccmnc)
                && Internal.equals(connection_type, o.connection_type)
                && Internal.equals(timezone, o.timezone)
                && Internal.equals(boot_mark, o.boot_mark)
                && Internal.equals(update_mark, o.update_mark)
                && Internal.equals(ua, o.ua);
    }

    @Override
    public int hashCode() {
        // The inherited hashCode field caches the result, and 0 means not yet computed, so a
        // message whose hash really is 0 recomputes on every call. The fields are final, which
        // keeps a cached value valid for the object's lifetime.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            // Each step multiplies by 37 and adds the next field's hash, with null counting as 0
            // and int overflow wrapping silently; for example, with an unknown-field hash of h and
            // device_type 1, the value after this line is h*37+1.
            result = result * 37 + (device_type != null ? device_type.hashCode() : 0);
            result = result * 37 + (brand != null ? brand.hashCode() : 0);
            result = result * 37 + (vendor != null ? vendor.hashCode() : 0);
            result = result * 37 + (model != null ? model.hashCode() : 0);
            result = result * 37 + (os != null ? os.hashCode() : 0);
            result = result * 37 + (os_version != null ? os_version.hashCode() : 0);
            result = result * 37 + (screen_height != null ? screen_height.hashCode() : 0);
            result = result * 37 + (screen_width != null ? screen_width.hashCode() : 0);
            result = result * 37 + (language != null ? language.hashCode() : 0);
            result = result * 37 + (mccmnc != null ? mccmnc.hashCode() : 0);
            result = result * 37 + (connection_type != null ? connection_type.hashCode() : 0);
            result = result * 37 + (timezone != null ? timezone.hashCode() : 0);
            result = result * 37 + (boot_mark != null ? boot_mark.hashCode() : 0);
            result = result * 37 + (update_mark != null ? update_mark.hashCode() : 0);
            result = result * 37 + (ua != null ? ua.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.device_type = device_type;
        builder.brand = brand;
        builder.vendor = vendor;
        builder.model = model;
        builder.os = os;
        builder.os_version = os_version;
        builder.screen_height = screen_height;
        builder.screen_width = screen_width;
        builder.language = language;
        builder.mccmnc = mccmnc;
        builder.connection_type = connection_type;
        builder.timezone = timezone;
        builder.boot_mark = boot_mark;
        builder.update_mark = update_mark;
        builder.ua = ua;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public String toString() {
        // Only non-null fields are listed, each prefixed with ", ". The final replace swaps the
        // first two characters, the leading ", ", for "Device{"; with device_type 1 and brand x,
        // ", device_type=1, brand=x" becomes "Device{device_type=1, brand=x}". With no field set
        // the buffer is empty, replace clamps its end to length 0, and the result is "Device{}".
        StringBuilder builder = new StringBuilder();
        if (device_type != null) builder.append(", device_type=").append(device_type);
        if (brand != null) builder.append(", brand=").append(brand);
        if (vendor != null) builder.append(", vendor=").append(vendor);
        if (model != null) builder.append(", model=").append(model);
        if (os != null) builder.append(", os=").append(os);
        if (os_version != null) builder.append(", os_version=").append(os_version);
        if (screen_height != null) builder.append(", screen_height=").append(screen_height);
        if (screen_width != null) builder.append(", screen_width=").append(screen_width);
        if (language != null) builder.append(", language=").append(language);
        if (mccmnc != null) builder.append(", mccmnc=").append(mccmnc);
        if (connection_type != null) builder.append(", connection_type=").append(connection_type);
        if (timezone != null) builder.append(", timezone=").append(timezone);
        if (boot_mark != null) builder.append(", boot_mark=").append(boot_mark);
        if (update_mark != null) builder.append(", update_mark=").append(update_mark);
        if (ua != null) builder.append(", ua=").append(ua);
        return builder.replace(0, 2, "Device{").append('}').toString();
    }

    /**
     * Mutable staging area for a Device. Its public fields mirror the message fields and start
     * null, and each setter overwrites the current value and returns the builder for chaining.
     * Unknown fields gather in the superclass until build().
     */
    public static final class Builder extends Message.Builder<Device, Builder> {
        public Integer device_type;

        public String brand;

        public String vendor;

        public String model;

        public Integer os;

        public String os_version;

        public Integer screen_height;

        public Integer screen_width;

        public String language;

        public String mccmnc;

        public Integer connection_type;

        public String timezone;

        public String boot_mark;

        public String update_mark;

        public String ua;

        public Builder() {
        }

        public Builder device_type(Integer device_type) {
            this.device_type = device_type;
            return this;
        }

        public Builder brand(String brand) {
            this.brand = brand;
            return this;
        }

        public Builder vendor(String vendor) {
            this.vendor = vendor;
            return this;
        }

        public Builder model(String model) {
            this.model = model;
            return this;
        }

        public Builder os(Integer os) {
            this.os = os;
            return this;
        }

        public Builder os_version(String os_version) {
            this.os_version = os_version;
            return this;
        }

        public Builder screen_height(Integer screen_height) {
            this.screen_height = screen_height;
            return this;
        }

        public Builder screen_width(Integer screen_width) {
            this.screen_width = screen_width;
            return this;
        }

        public Builder language(String language) {
            this.language = language;
            return this;
        }

        public Builder mccmnc(String mccmnc) {
            this.mccmnc = mccmnc;
            return this;
        }

        public Builder connection_type(Integer connection_type) {
            this.connection_type = connection_type;
            return this;
        }

        public Builder timezone(String timezone) {
            this.timezone = timezone;
            return this;
        }

        public Builder boot_mark(String boot_mark) {
            this.boot_mark = boot_mark;
            return this;
        }

        public Builder update_mark(String update_mark) {
            this.update_mark = update_mark;
            return this;
        }

        public Builder ua(String ua) {
            this.ua = ua;
            return this;
        }

        @Override
        public Device build() {
            // Passes along the unknown fields the builder has gathered, so values decoded under
            // unrecognised tags reach the message and are written again on encode.
            return new Device(device_type, brand, vendor, model, os, os_version, screen_height, screen_width, language, mccmnc, connection_type, timezone, boot_mark, update_mark, ua, super.buildUnknownFields());
        }
    }

    /**
     * Length-delimited encoding means that when a Device is nested inside another message it is
     * written as a length prefix followed by the bytes from encode, and that prefix comes from
     * encodedSize.
     */
    private static final class ProtoAdapter_Device extends ProtoAdapter<Device> {
        public ProtoAdapter_Device() {
            super(FieldEncoding.LENGTH_DELIMITED, Device.class);
        }

        @Override
        public int encodedSize(Device value) {
            // Must add up to exactly the byte count that encode writes, because a parent message
            // uses it as the length prefix. A null field contributes 0, since encodedSizeWithTag
            // skips absent values. Adding a field means adding it here, in encode and in decode
            // under the same tag.
            return ProtoAdapter.UINT32.encodedSizeWithTag(1, value.device_type)
                    + ProtoAdapter.STRING.encodedSizeWithTag(2, value.brand)
                    + ProtoAdapter.STRING.encodedSizeWithTag(3, value.vendor)
                    + ProtoAdapter.STRING.encodedSizeWithTag(4, value.model)
                    + ProtoAdapter.UINT32.encodedSizeWithTag(5, value.os)
                    + ProtoAdapter.STRING.encodedSizeWithTag(6, value.os_version)
                    + ProtoAdapter.UINT32.encodedSizeWithTag(7, value.screen_height)
                    + ProtoAdapter.UINT32.encodedSizeWithTag(8, value.screen_width)
                    + ProtoAdapter.STRING.encodedSizeWithTag(9, value.language)
                    + ProtoAdapter.STRING.encodedSizeWithTag(10, value.mccmnc)
                    + ProtoAdapter.UINT32.encodedSizeWithTag(11, value.connection_type)
                    + ProtoAdapter.STRING.encodedSizeWithTag(12, value.timezone)
                    + ProtoAdapter.STRING.encodedSizeWithTag(13, value.boot_mark)
                    + ProtoAdapter.STRING.encodedSizeWithTag(14, value.update_mark)
                    + ProtoAdapter.STRING.encodedSizeWithTag(15, value.ua)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, Device value) throws IOException {
            // Fields go out in ascending tag order, and null ones are skipped entirely. Unknown
            // fields kept from decoding are appended raw at the end, so encoding a decoded message
            // again keeps tags this class does not know.
            ProtoAdapter.UINT32.encodeWithTag(writer, 1, value.device_type);
            ProtoAdapter.STRING.encodeWithTag(writer, 2, value.brand);
            ProtoAdapter.STRING.encodeWithTag(writer, 3, value.vendor);
            ProtoAdapter.STRING.encodeWithTag(writer, 4, value.model);
            ProtoAdapter.UINT32.encodeWithTag(writer, 5, value.os);
            ProtoAdapter.STRING.encodeWithTag(writer, 6, value.os_version);
            ProtoAdapter.UINT32.encodeWithTag(writer, 7, value.screen_height);
            ProtoAdapter.UINT32.encodeWithTag(writer, 8, value.screen_width);
            ProtoAdapter.STRING.encodeWithTag(writer, 9, value.language);
            ProtoAdapter.STRING.encodeWithTag(writer, 10, value.mccmnc);
            ProtoAdapter.UINT32.encodeWithTag(writer, 11, value.connection_type);
            ProtoAdapter.STRING.encodeWithTag(writer, 12, value.timezone);
            ProtoAdapter.STRING.encodeWithTag(writer, 13, value.boot_mark);
            ProtoAdapter.STRING.encodeWithTag(writer, 14, value.update_mark);
            ProtoAdapter.STRING.encodeWithTag(writer, 15, value.ua);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public Device decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            // beginMessage limits reading to this message's bytes and returns a token that
            // endMessage needs later; nextTag returns -1 once those bytes run out.
            long token = reader.beginMessage();
            // If a tag appears more than once, its setter runs again and the last value wins.
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1:
                        builder.device_type(ProtoAdapter.UINT32.decode(reader));
                        break;
                    case 2:
                        builder.brand(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 3:
                        builder.vendor(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 4:
                        builder.model(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 5:
                        builder.os(ProtoAdapter.UINT32.decode(reader));
                        break;
                    case 6:
                        builder.os_version(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 7:
                        builder.screen_height(ProtoAdapter.UINT32.decode(reader));
                        break;
                    case 8:
                        builder.screen_width(ProtoAdapter.UINT32.decode(reader));
                        break;
                    case 9:
                        builder.language(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 10:
                        builder.mccmnc(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 11:
                        builder.connection_type(ProtoAdapter.UINT32.decode(reader));
                        break;
                    case 12:
                        builder.timezone(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 13:
                        builder.boot_mark(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 14:
                        builder.update_mark(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 15:
                        builder.ua(ProtoAdapter.STRING.decode(reader));
                        break;
                    default: {
                        // Tags outside 1 to 15 are not dropped: the wire type picks the raw
                        // adapter that consumes the value, and the value is stored so that encode
                        // can write it back.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                    }
                }
            }
            // Must pair with beginMessage using the same token, which restores the reader's outer
            // limit before returning.
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public Device redact(Device value) {
            // Keeps every known field, since none is marked for redaction, and removes only the
            // unknown fields, so the result can differ from value under equals.
            Builder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
