/*
 * Decodes a protobuf-encoded geo response by hand with CodedInputStream, keeping only field 1 as
 * the string cty and skipping every other field. Tags are read until the input ends, so a message
 * without field 1 leaves cty as "", and a repeated field 1 keeps the last value.
 */
package biz2;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

/**
 * The geo service's answer, a protobuf message: field 1, cty, the country code (a string).
 * Other fields are skipped.
 */
public final class Geo {

    private Geo() {
    }

    public static final class Response {
        private String cty = "";

        public String getCty() {
            return cty;
        }

        public static Response parseFrom(byte[] data) throws InvalidProtocolBufferException {
            Response response = new Response();
            CodedInputStream input = CodedInputStream.newInstance(data);
            try {
                for (int tag; (tag = input.readTag()) != 0; ) {
                    // Tag 10 is (1 << 3) | 2: field number 1 with wire type 2, length-delimited.
                    if (tag == ((1 << 3) | 2)) {
                        response.cty = input.readStringRequireUtf8();
                    } else if (!input.skipField(tag)) {
                        // skipField returns false on an end-group tag, which ends the message
                        // here.
                        break;
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e;
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e);
            }
            return response;
        }
    }
}
