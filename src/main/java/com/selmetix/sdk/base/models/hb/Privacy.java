/*
 * Carries two unsigned integer flags as an immutable Wire protobuf message that can also be passed
 * as a Parcelable. Values are staged in the Builder and written by ProtoAdapter_Privacy as varints
 * under tags 1 and 2, followed by any unknown-field bytes. Decoding reads them back through the
 * Builder, which keeps tags it does not know. Nothing here limits either field to 0 or 1, and null
 * means absent.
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

public final class Privacy extends AndroidMessage<Privacy, Privacy.Builder> {

    /**
     * Declared ahead of CREATOR so that it is already set when the creator is built.
     */
    public static final ProtoAdapter<Privacy> ADAPTER = new ProtoAdapter_Privacy();

    public static final Parcelable.Creator<Privacy> CREATOR = AndroidMessage.newCreator(ADAPTER);

    private static final long serialVersionUID = 0L;

    /**
     * DEFAULT_IS_UNPERSONALIZED shares this boxed 0. Neither default fills in a field, so unset
     * values remain null.
     */
    public static final Integer DEFAULT_IS_MINOR = 0;

    public static final Integer DEFAULT_IS_UNPERSONALIZED = DEFAULT_IS_MINOR;

    /**
     * Stored in a signed Integer but encoded as an unsigned varint: a small value takes one byte,
     * and a negative Integer is written as its unsigned 32-bit form.
     */
    @WireField(
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#UINT32"
    )
    public final Integer is_minor;

    @WireField(
            tag = 2,
            adapter = "com.squareup.wire.ProtoAdapter#UINT32"
    )
    public final Integer is_unpersonalized;

    public Privacy(Integer is_minor, Integer is_unpersonalized) {
        this(is_minor, is_unpersonalized, ByteString.EMPTY);
    }

    public Privacy(Integer is_minor, Integer is_unpersonalized, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.is_minor = is_minor;
        this.is_unpersonalized = is_unpersonalized;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof Privacy)) return false;
        Privacy o = (Privacy) other;
        // Integer equality is by value, so two separately boxed 1s match. The unknown-field bytes
        // must also be identical.
        return unknownFields().equals(o.unknownFields()) && Internal.equals(is_minor,
                o.is_minor) && Internal.equals(is_unpersonalized, o.is_unpersonalized);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            // Worked example with unknown-field hash h: is_minor=1 and is_unpersonalized=0 give
            // (h*37 + 1)*37 + 0 = h*1369 + 37. That value is then cached unless it is 0.
            result = result * 37 + (is_minor != null ? is_minor.hashCode() : 0);
            result = result * 37 + (is_unpersonalized != null ? is_unpersonalized.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.is_minor = is_minor;
        builder.is_unpersonalized = is_unpersonalized;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (is_minor != null) {
            builder.append(", is_minor=");
            builder.append(is_minor);
        }
        if (is_unpersonalized != null) {
            builder.append(", is_unpersonalized=");
            builder.append(is_unpersonalized);
        }
        // Only non-null fields are listed; is_minor=1 alone prints "Privacy{is_minor=1}", and no
        // fields print "Privacy{}".
        return builder.replace(0, 2, "Privacy{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<Privacy, Builder> {
        public Integer is_minor;

        public Integer is_unpersonalized;

        public Builder is_minor(Integer is_minor) {
            this.is_minor = is_minor;
            return this;
        }

        public Builder is_unpersonalized(Integer is_unpersonalized) {
            this.is_unpersonalized = is_unpersonalized;
            return this;
        }

        @Override
        public Privacy build() {
            // Unset flags pass through as null.
            return new Privacy(is_minor, is_unpersonalized, super.buildUnknownFields());
        }
    }

    private static final class ProtoAdapter_Privacy extends ProtoAdapter<Privacy> {
        public ProtoAdapter_Privacy() {
            super(FieldEncoding.LENGTH_DELIMITED, Privacy.class);
        }

        @Override
        public int encodedSize(Privacy value) {
            // A non-null value counts its key byte plus its varint bytes, even when the value is
            // 0. For example, is_minor=1 and is_unpersonalized=0 give 2 + 2 = 4. A null field adds
            // nothing, and encode must write exactly this many bytes.
            return ProtoAdapter.UINT32.encodedSizeWithTag(1, value.is_minor) + ProtoAdapter.UINT32.encodedSizeWithTag(
                    2, value.is_unpersonalized) + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, Privacy value) throws IOException {
            ProtoAdapter.UINT32.encodeWithTag(writer, 1, value.is_minor);
            ProtoAdapter.UINT32.encodeWithTag(writer, 2, value.is_unpersonalized);
            // Unknown bytes are appended after both known fields.
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public Privacy decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            // Reads until nextTag returns -1. A later occurrence of a tag replaces an earlier one,
            // and any other tag is kept as an unknown field.
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1:
                        builder.is_minor(ProtoAdapter.UINT32.decode(reader));
                        break;
                    case 2:
                        builder.is_unpersonalized(ProtoAdapter.UINT32.decode(reader));
                        break;
                    default:
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter()
                                .decode(reader));
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public Privacy redact(Privacy value) {
            // Both flags are kept; only the unknown-field bytes are cleared.
            Builder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
