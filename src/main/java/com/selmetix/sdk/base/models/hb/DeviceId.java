/*
 * Holds nine optional string identifiers as an immutable Wire protobuf message, so it can travel
 * as bytes or as an Android Parcelable. Values enter through the constructors or the Builder.
 * ProtoAdapter_DeviceId turns instances into wire bytes and back, keyed by tags 1 to 9. Decoding
 * fills a Builder tag by tag and keeps tags it does not know as unknown-field bytes; encode writes
 * those bytes back after the known fields, so they survive a round trip. Any field may be null,
 * which means absent.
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

/**
 * 忠告：
 * 1 不能随意增加  删除 属性
 * 2 随意修改TAG
 */
public final class DeviceId extends AndroidMessage<DeviceId, DeviceId.Builder> {

    /**
     * Declared before CREATOR because static fields initialize in textual order; if the two were
     * swapped, newCreator would receive null.
     */
    public static final ProtoAdapter<DeviceId> ADAPTER = new ProtoAdapter_DeviceId();

    /**
     * Lets the message cross process boundaries as a Parcelable by encoding and decoding through
     * ADAPTER.
     */
    public static final Parcelable.Creator<DeviceId> CREATOR = AndroidMessage.newCreator(ADAPTER);

    private static final long serialVersionUID = 0L;

    /**
     * The constructors and Builder do not apply these defaults, so a field that is never set stays
     * null rather than becoming the empty string.
     */
    public static final String DEFAULT_UDID = "";

    public static final String DEFAULT_UID = "";

    public static final String DEFAULT_IDFA = "";

    public static final String DEFAULT_IDFV = "";

    public static final String DEFAULT_IMEI1 = "";

    public static final String DEFAULT_IMEI2 = "";

    public static final String DEFAULT_OAID = "";

    public static final String DEFAULT_ANDROID_ID = "";

    public static final String DEFAULT_APK_SHA1 = "";

    /**
     * Tag numbers, not field names, identify each value on the wire. Tags 1 to 9 here must match
     * those used in encodedSize, encode and decode. Bytes written under a tag that is not listed
     * decode as unknown fields.
     */
    @WireField(
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String udid;

    @WireField(
            tag = 2,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String uid;

    @WireField(
            tag = 3,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String idfa;

    @WireField(
            tag = 4,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String idfv;

    @WireField(
            tag = 5,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String imei1;

    @WireField(
            tag = 6,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String imei2;

    @WireField(
            tag = 7,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String oaid;

    @WireField(
            tag = 8,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String android_id;

    @WireField(
            tag = 9,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String apk_sha1;

    /**
     * Convenience form for freshly built values; it attaches no unknown fields.
     */
    public DeviceId(String udid, String uid, String idfa, String idfv, String imei1, String imei2,
            String oaid, String android_id, String apk_sha1) {
        this(udid, uid, idfa, idfv, imei1, imei2, oaid, android_id, apk_sha1, ByteString.EMPTY);
    }

    /**
     * unknownFields holds the raw bytes of tags this class does not define; passing them through
     * keeps re-encoding lossless.
     */
    public DeviceId(String udid, String uid, String idfa, String idfv, String imei1, String imei2,
            String oaid, String android_id, String apk_sha1, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.udid = udid;
        this.uid = uid;
        this.idfa = idfa;
        this.idfv = idfv;
        this.imei1 = imei1;
        this.imei2 = imei2;
        this.oaid = oaid;
        this.android_id = android_id;
        this.apk_sha1 = apk_sha1;
    }

    /**
     * Two instances are equal only when all nine fields match (null matches null) and their
     * unknown-field bytes are identical. A message decoded with extra tags therefore differs from
     * one built with the same known fields.
     */
    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof DeviceId)) return false;
        DeviceId o = (DeviceId) other;
        return unknownFields().equals(o.unknownFields())
                && Internal.equals(udid, o.udid) && Internal.equals(uid, o.uid) && Internal.equals(
                idfa, o.idfa) && Internal.equals(idfv, o.idfv) && Internal.equals(imei1, o.imei1)
                && Internal.equals(imei2, o.imei2) && Internal.equals(oaid, o.oaid) && Internal.equals(
                android_id, o.android_id) && Internal.equals(apk_sha1, o.apk_sha1);
    }

    @Override
    public int hashCode() {
        // hashCode is the cache field inherited from Message, and 0 means not yet computed. The
        // fields are final, so the cached value cannot go stale. If the real hash happens to be 0,
        // it is simply recomputed on each call.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            // Each step multiplies by 37 and adds the next field's hash, with null counting as 0,
            // so position matters: udid="a" with everything else null hashes differently from
            // uid="a" with everything else null.
            result = result * 37 + (udid != null ? udid.hashCode() : 0);
            result = result * 37 + (uid != null ? uid.hashCode() : 0);
            result = result * 37 + (idfa != null ? idfa.hashCode() : 0);
            result = result * 37 + (idfv != null ? idfv.hashCode() : 0);
            result = result * 37 + (imei1 != null ? imei1.hashCode() : 0);
            result = result * 37 + (imei2 != null ? imei2.hashCode() : 0);
            result = result * 37 + (oaid != null ? oaid.hashCode() : 0);
            result = result * 37 + (android_id != null ? android_id.hashCode() : 0);
            result = result * 37 + (apk_sha1 != null ? apk_sha1.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override
    public Builder newBuilder() {
        // Copies every field plus the unknown bytes, so edits on the Builder followed by build
        // produce a changed copy while this instance stays untouched.
        Builder builder = new Builder();
        builder.udid = udid;
        builder.uid = uid;
        builder.idfa = idfa;
        builder.idfv = idfv;
        builder.imei1 = imei1;
        builder.imei2 = imei2;
        builder.oaid = oaid;
        builder.android_id = android_id;
        builder.apk_sha1 = apk_sha1;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Null fields are left out of the text entirely rather than shown as null.
        if (udid != null) {
            builder.append(", udid=");
            builder.append(udid);
        }
        if (uid != null) {
            builder.append(", uid=");
            builder.append(uid);
        }
        if (idfa != null) {
            builder.append(", idfa=");
            builder.append(idfa);
        }
        if (idfv != null) {
            builder.append(", idfv=");
            builder.append(idfv);
        }
        if (imei1 != null) {
            builder.append(", imei1=");
            builder.append(imei1);
        }
        if (imei2 != null) {
            builder.append(", imei2=");
            builder.append(imei2);
        }
        if (oaid != null) {
            builder.append(", oaid=");
            builder.append(oaid);
        }
        if (android_id != null) {
            builder.append(", android_id=");
            builder.append(android_id);
        }
        if (apk_sha1 != null) {
            builder.append(", apk_sha1=");
            builder.append(apk_sha1);
        }
        // Every present field was appended with a leading ", ", and replace swaps the first two
        // characters for the prefix. For example, udid="a" and oaid="b" give ", udid=a, oaid=b",
        // which becomes "DeviceId{udid=a, oaid=b}". With every field null the buffer is empty,
        // replace clamps its end to length 0, and the result is "DeviceId{}".
        return builder.replace(0, 2, "DeviceId{").append('}').toString();
    }

    /**
     * Mutable staging area for one DeviceId. Assigning the public fields directly and calling the
     * chained setters have the same effect, and nothing is validated before build.
     */
    public static final class Builder extends Message.Builder<DeviceId, Builder> {
        public String udid;

        public String uid;

        public String idfa;

        public String idfv;

        public String imei1;

        public String imei2;

        public String oaid;

        public String android_id;

        public String apk_sha1;

        public Builder udid(String udid) {
            this.udid = udid;
            return this;
        }

        public Builder uid(String uid) {
            this.uid = uid;
            return this;
        }

        public Builder idfa(String idfa) {
            this.idfa = idfa;
            return this;
        }

        public Builder idfv(String idfv) {
            this.idfv = idfv;
            return this;
        }

        public Builder imei1(String imei1) {
            this.imei1 = imei1;
            return this;
        }

        public Builder imei2(String imei2) {
            this.imei2 = imei2;
            return this;
        }

        public Builder oaid(String oaid) {
            this.oaid = oaid;
            return this;
        }

        public Builder android_id(String android_id) {
            this.android_id = android_id;
            return this;
        }

        public Builder apk_sha1(String apk_sha1) {
            this.apk_sha1 = apk_sha1;
            return this;
        }

        @Override
        public DeviceId build() {
            // Fields are passed as they stand, so any left unset become null in the message.
            // buildUnknownFields merges the unknown fields gathered by addUnknownField or
            // addUnknownFields into one byte string.
            return new DeviceId(udid, uid, idfa, idfv, imei1, imei2, oaid, android_id, apk_sha1,
                    super.buildUnknownFields());
        }
    }

    /**
     * Encodes DeviceId as a length-delimited protobuf message with string fields under tags 1 to
     * 9.
     */
    private static final class ProtoAdapter_DeviceId extends ProtoAdapter<DeviceId> {
        public ProtoAdapter_DeviceId() {
            super(FieldEncoding.LENGTH_DELIMITED, DeviceId.class);
        }

        @Override
        public int encodedSize(DeviceId value) {
            // Must agree byte for byte with encode, because this size becomes the length prefix
            // when the message is nested in another. Each term counts a field key plus its
            // length-prefixed UTF-8 bytes: udid="abc" alone costs 1 key byte, 1 length byte and 3
            // data bytes, so 5. A null field adds nothing.
            return ProtoAdapter.STRING.encodedSizeWithTag(1, value.udid) + ProtoAdapter.STRING.encodedSizeWithTag(
                    2, value.uid) + ProtoAdapter.STRING.encodedSizeWithTag(3, value.idfa) + ProtoAdapter.STRING.encodedSizeWithTag(
                    4, value.idfv) + ProtoAdapter.STRING.encodedSizeWithTag(5, value.imei1)
                    + ProtoAdapter.STRING.encodedSizeWithTag(6, value.imei2) + ProtoAdapter.STRING.encodedSizeWithTag(
                    7, value.oaid) + ProtoAdapter.STRING.encodedSizeWithTag(8, value.android_id)
                    + ProtoAdapter.STRING.encodedSizeWithTag(9, value.apk_sha1) + value.unknownFields()
                    .size();
        }

        @Override
        public void encode(ProtoWriter writer, DeviceId value) throws IOException {
            // Known fields go out in tag order, and the preserved unknown bytes follow last,
            // matching the sum in encodedSize.
            ProtoAdapter.STRING.encodeWithTag(writer, 1, value.udid);
            ProtoAdapter.STRING.encodeWithTag(writer, 2, value.uid);
            ProtoAdapter.STRING.encodeWithTag(writer, 3, value.idfa);
            ProtoAdapter.STRING.encodeWithTag(writer, 4, value.idfv);
            ProtoAdapter.STRING.encodeWithTag(writer, 5, value.imei1);
            ProtoAdapter.STRING.encodeWithTag(writer, 6, value.imei2);
            ProtoAdapter.STRING.encodeWithTag(writer, 7, value.oaid);
            ProtoAdapter.STRING.encodeWithTag(writer, 8, value.android_id);
            ProtoAdapter.STRING.encodeWithTag(writer, 9, value.apk_sha1);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public DeviceId decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            // beginMessage and endMessage bracket this message's bytes; nextTag returns -1 once
            // they are used up, which ends the loop.
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1:
                        // If a tag appears more than once in the input, the setter is called
                        // again, so the last value read wins.
                        builder.udid(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 2:
                        builder.uid(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 3:
                        builder.idfa(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 4:
                        builder.idfv(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 5:
                        builder.imei1(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 6:
                        builder.imei2(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 7:
                        builder.oaid(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 8:
                        builder.android_id(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 9:
                        builder.apk_sha1(ProtoAdapter.STRING.decode(reader));
                        break;
                    default:
                        // An unrecognized tag is read with the raw adapter for its wire type and
                        // kept on the builder, so it re-encodes unchanged instead of being
                        // dropped.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter()
                                .decode(reader));
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public DeviceId redact(DeviceId value) {
            // Keeps all nine known fields, since none is marked redacted, and drops only the
            // unknown-field bytes.
            Builder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
