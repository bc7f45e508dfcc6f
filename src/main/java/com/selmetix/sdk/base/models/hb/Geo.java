/*
 * Carries one location reading as an immutable Wire protobuf message that can also be passed as a
 * Parcelable: latitude and longitude as 32-bit floats, accuracy as a 64-bit double. The nested
 * Builder gathers values. ProtoAdapter_Geo writes them under tags 1 to 3 with any unknown-field
 * bytes after them. Decoding rebuilds a Geo through the Builder and keeps tags it does not
 * recognize. Each field may be null, meaning absent.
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

public final class Geo extends AndroidMessage<Geo, Geo.Builder> {

    /**
     * Must precede CREATOR, which reads it during static initialization.
     */
    public static final ProtoAdapter<Geo> ADAPTER = new ProtoAdapter_Geo();

    public static final Parcelable.Creator<Geo> CREATOR = AndroidMessage.newCreator(ADAPTER);

    private static final long serialVersionUID = 0L;

    /**
     * DEFAULT_LON reuses this same boxed 0.0F. Neither default is applied by the constructors or
     * Builder, so an unset coordinate stays null, not 0.
     */
    public static final Float DEFAULT_LAT = 0.0F;

    public static final Float DEFAULT_LON = DEFAULT_LAT;

    public static final Double DEFAULT_ACCURACY = 0.0;

    /**
     * Fixed width on the wire: each float field costs 1 key byte plus 4 value bytes, whatever its
     * value.
     */
    @WireField(
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#FLOAT"
    )
    public final Float lat;

    @WireField(
            tag = 2,
            adapter = "com.squareup.wire.ProtoAdapter#FLOAT"
    )
    public final Float lon;

    @WireField(
            tag = 3,
            adapter = "com.squareup.wire.ProtoAdapter#DOUBLE"
    )
    public final Double accuracy;

    /**
     * This form attaches no unknown fields.
     */
    public Geo(Float lat, Float lon, Double accuracy) {
        this(lat, lon, accuracy, ByteString.EMPTY);
    }

    public Geo(Float lat, Float lon, Double accuracy, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.lat = lat;
        this.lon = lon;
        this.accuracy = accuracy;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof Geo)) return false;
        Geo o = (Geo) other;
        // Float and Double equality compares bit patterns, so 0.0 and -0.0 are unequal while NaN
        // equals NaN. The unknown-field bytes must also match.
        return unknownFields().equals(o.unknownFields()) && Internal.equals(lat, o.lat)
                && Internal.equals(lon, o.lon) && Internal.equals(accuracy, o.accuracy);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // Computed once and cached in the inherited hashCode field; a result of 0 is simply
            // recomputed on the next call. Null fields count as 0 at their position.
            result = unknownFields().hashCode();
            result = result * 37 + (lat != null ? lat.hashCode() : 0);
            result = result * 37 + (lon != null ? lon.hashCode() : 0);
            result = result * 37 + (accuracy != null ? accuracy.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.lat = lat;
        builder.lon = lon;
        builder.accuracy = accuracy;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (lat != null) {
            builder.append(", lat=");
            builder.append(lat);
        }
        if (lon != null) {
            builder.append(", lon=");
            builder.append(lon);
        }
        if (accuracy != null) {
            builder.append(", accuracy=");
            builder.append(accuracy);
        }
        // The leading ", " of the first present field is swapped for "Geo{". For example, lat=1.5
        // alone gives ", lat=1.5" and then "Geo{lat=1.5}", and no fields at all give "Geo{}".
        return builder.replace(0, 2, "Geo{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<Geo, Builder> {
        public Float lat;

        public Float lon;

        public Double accuracy;

        public Builder lat(Float lat) {
            this.lat = lat;
            return this;
        }

        public Builder lon(Float lon) {
            this.lon = lon;
            return this;
        }

        public Builder accuracy(Double accuracy) {
            this.accuracy = accuracy;
            return this;
        }

        @Override
        public Geo build() {
            // Unset fields stay null in the built message.
            return new Geo(lat, lon, accuracy, super.buildUnknownFields());
        }
    }

    private static final class ProtoAdapter_Geo extends ProtoAdapter<Geo> {
        public ProtoAdapter_Geo() {
            super(FieldEncoding.LENGTH_DELIMITED, Geo.class);
        }

        @Override
        public int encodedSize(Geo value) {
            // With all three fields set and no unknown bytes: 5 for lat, 5 for lon and 1 + 8 = 9
            // for accuracy, so 19 in total. A null field adds 0. The total must match what encode
            // writes.
            return ProtoAdapter.FLOAT.encodedSizeWithTag(1, value.lat) + ProtoAdapter.FLOAT.encodedSizeWithTag(
                    2, value.lon) + ProtoAdapter.DOUBLE.encodedSizeWithTag(3, value.accuracy)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, Geo value) throws IOException {
            ProtoAdapter.FLOAT.encodeWithTag(writer, 1, value.lat);
            ProtoAdapter.FLOAT.encodeWithTag(writer, 2, value.lon);
            // Unknown bytes go last, after the known fields in tag order.
            ProtoAdapter.DOUBLE.encodeWithTag(writer, 3, value.accuracy);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public Geo decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            // The loop ends when nextTag returns -1. A repeated tag overwrites the earlier value,
            // and unrecognized tags are kept as unknown fields.
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1:
                        builder.lat(ProtoAdapter.FLOAT.decode(reader));
                        break;
                    case 2:
                        builder.lon(ProtoAdapter.FLOAT.decode(reader));
                        break;
                    case 3:
                        builder.accuracy(ProtoAdapter.DOUBLE.decode(reader));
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
        public Geo redact(Geo value) {
            // Returns a copy with lat, lon and accuracy intact and only the unknown-field bytes
            // removed.
            Builder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
