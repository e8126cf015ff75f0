/*
 * Builds a protobuf ActionList by merging two one-entry lists, then checks it survives a round
 * trip through bytes and that the descriptor's first field is datas.
 */
package app.proto;

import static org.junit.Assert.assertEquals;

import com.google.protobuf.ByteString;

import org.junit.Test;

public class DataProtoTest {

    @Test
    public void actionListRoundTrips() throws Exception {
        DataProto.ActionList.ActionListBuilder builder = new DataProto.ActionList.ActionListBuilder();
        for (String value : new String[]{"smile", "blink"}) {
            DataProto.Data.DataBuilder data = new DataProto.Data.DataBuilder();
            data.value = ByteString.copyFromUtf8(value);
            DataProto.ActionList.ActionListBuilder one = new DataProto.ActionList.ActionListBuilder();
            // The list must be made mutable before entries are added to datas directly.
            one.ensureDatasIsMutable();
            one.datas.add(data.build());
            // Merging appends repeated entries, so "smile" stays at index 0 and "blink" lands at
            // 1.
            builder.mergeFrom(one.build());
        }
        DataProto.ActionList list = builder.build();
        DataProto.ActionList parsed = DataProto.ActionList.PARSER.parseFrom(list.toByteArray());
        assertEquals(list, parsed);
        assertEquals(list.hashCode(), parsed.hashCode());
        assertEquals("blink", parsed.datas.get(1).value.toStringUtf8());
        assertEquals("datas", DataProto.actionDescriptor.getFields().get(0).getName());
    }
}
