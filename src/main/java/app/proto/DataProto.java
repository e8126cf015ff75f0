/*
 * Defines two protocol buffer messages on the GeneratedMessageV3 runtime: Data carries one
 * byte-string field, and ActionList carries an ordered list of Data entries under field 1. The
 * static block builds the file descriptor once, then derives the per-message descriptors and field
 * accessor tables that both messages and their builders look up. Messages come either from a
 * type's PARSER, which runs a private stream-reading constructor, or from a builder whose
 * buildPartial hands its current field values to a new message. Serialized size and hash code are
 * computed on first use and cached in the base class memo fields. Unknown fields met on the wire
 * are skipped, not kept.
 */
package app.proto;

import com.google.protobuf.AbstractMessage;
import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.RepeatedFieldBuilderV3;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DataProto {
  /**
   * Not final because it is assigned from inside the assigner callback rather than directly in the
   * static block.
   */
  public static Descriptors.FileDescriptor fileDescriptor;
  public static final Descriptors.Descriptor dataDescriptor;
  public static final GeneratedMessageV3.FieldAccessorTable dataFieldAccessors;
  public static final Descriptors.Descriptor actionDescriptor;
  public static final GeneratedMessageV3.FieldAccessorTable actionFieldAccessors;

  static {
    // The assigner stores the built file descriptor so its message types can be read below.
    // data.proto (package app.proto): message Data { bytes value = 1; }
    // message ActionList { repeated Data datas = 1; }
    Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(new String[]{
        "\n\ndata.proto\022\tapp.proto\"\034\n\004Data\022\024\n\005value\030\001 \001(\014R\005value\"3\n\nActionList\022%\n\005datas\030\001 \003(\0132\017.app.proto.DataR\005datasb\006proto3"
    }, new Descriptors.FileDescriptor[0], new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
      @Override
      public ExtensionRegistry assignDescriptors(final Descriptors.FileDescriptor value) {
        // Runs during internalBuildGeneratedFileFrom, so fileDescriptor is set before the lines
        // after that call read it; returning null registers no extensions.
        DataProto.fileDescriptor = value;
        return null;
      }
    });
    // Indexes 0 and 1 follow the declaration order in the descriptor, Data first and ActionList
    // second; swapping them would bind each class to the other's fields.
    dataDescriptor = fileDescriptor.getMessageTypes().get(0);
    // One accessor name per field in field order; the table resolves them on the first
    // ensureFieldAccessorsInitialized call.
    dataFieldAccessors = new GeneratedMessageV3.FieldAccessorTable(dataDescriptor, new String[]{"Value"});
    actionDescriptor = fileDescriptor.getMessageTypes().get(1);
    actionFieldAccessors = new GeneratedMessageV3.FieldAccessorTable(actionDescriptor, new String[]{"Datas"});
  }

  /**
   * Message with a repeated Data field; instances come from PARSER, from a builder, or are the
   * empty defaultInstance.
   */
  public static final class ActionList extends GeneratedMessageV3 implements MessageOrBuilder {
    /**
     * Shared empty message; toBuilder and both mergeFrom overloads compare against it by identity
     * to skip copying.
     */
    public static final ActionList defaultInstance = new ActionList();
    public static final Parser<ActionList> PARSER = new AbstractParser<ActionList>() {
      @Override
      public ActionList parsePartialFrom(final CodedInputStream input, final ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return new ActionList(input, extensionRegistry);
      }
    };
    /**
     * -1 means not yet checked and 1 means initialized; isInitialized fills it in on first call.
     */
    public byte memoizedIsInitialized = -1;
    public List<Data> datas;

    /**
     * Reads until tag 0 (end of input) or a tag that skipField declines, appending each field-1
     * entry in wire order, so repeated occurrences accumulate rather than replace.
     */
    private ActionList(final CodedInputStream input, final ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      datas = Collections.emptyList();
      // Bit 0 records that datas has been swapped for a fresh ArrayList, so the shared empty list
      // is never mutated and only the first entry allocates.
      int mutable_bitField0 = 0;
      boolean done = false;
      try {
        while (!done) {
          try {
            final int tag = input.readTag();
            if (tag != 0) {
              // Tag 10: field 1, length-delimited
              if (tag == 10) {
                if ((mutable_bitField0 & 0x00000001) != 0x00000001) {
                  datas = new ArrayList<>();
                  mutable_bitField0 |= 0x00000001;
                }
                datas.add(input.readMessage(Data.PARSER, extensionRegistry));
                continue;
              }
              if (input.skipField(tag)) {
                continue;
              }
            }
            done = true;
          } catch (InvalidProtocolBufferException e) {
            // Attaching the partly filled message lets callers such as mergeFromStream keep the
            // entries read before the error.
            e.setUnfinishedMessage(this);
            throw e;
          } catch (IOException e) {
            // Other I/O errors are wrapped so callers see one exception type, still carrying the
            // partial message.
            InvalidProtocolBufferException wrapped = new InvalidProtocolBufferException(e);
            wrapped.setUnfinishedMessage(this);
            throw wrapped;
          }
        }
      } finally {
        // Runs on success and on error alike, so a message attached to a thrown exception also
        // exposes a read-only list; with no entries read, datas stays the empty list.
        if ((mutable_bitField0 & 0x00000001) == 0x00000001) {
          datas = Collections.unmodifiableList(datas);
        }
      }
    }

    @Override
    protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
      final GeneratedMessageV3.FieldAccessorTable accessors = DataProto.actionFieldAccessors;
      accessors.ensureFieldAccessorsInitialized(ActionList.class, ActionListBuilder.class);
      return accessors;
    }

    @Override
    protected Message.Builder newBuilderForType(final GeneratedMessageV3.BuilderParent parent) {
      return new ActionListBuilder(parent);
    }

    @Override
    public boolean equals(final Object o) {
      if (o == this) {
        return true;
      }
      if (!(o instanceof ActionList)) {
        return super.equals(o);
      }
      final ActionList other = (ActionList) o;
      // Only the lists are compared, element by element in order; other message types fall back to
      // the library's generic field comparison.
      return datas.equals(other.datas);
    }

    @Override
    public Message getDefaultInstanceForType() {
      return defaultInstance;
    }

    @Override
    public int hashCode() {
      // Zero means not yet cached, so a hash that happens to compute to 0 is recomputed on every
      // call.
      final int memoized = this.memoizedHashCode;
      if (memoized != 0) {
        return memoized;
      }
      // The field term is mixed in only for a non-empty list, so every empty ActionList hashes to
      // the same value.
      int hash = DataProto.actionDescriptor.hashCode() + 779;
      if (datas.size() > 0) {
        hash = ((hash * 37) + 1) * 53 + datas.hashCode();
      }
      return this.memoizedHashCode = getUnknownFields().hashCode() + hash * 29;
    }

    @Override
    public final UnknownFieldSet getUnknownFields() {
      // Returns the empty set, so fields skipped while parsing are neither kept nor written back
      // by writeTo.
      return UnknownFieldSet.getDefaultInstance();
    }

    @Override
    public Message.Builder newBuilderForType() {
      return defaultInstance.toBuilder();
    }

    private ActionList(final GeneratedMessageV3.Builder<?> builder) {
      super(builder);
    }

    public ActionList() {
      datas = Collections.emptyList();
    }

    public static boolean useFieldBuilders() {
      return false;
    }

    @Override
    public ActionListBuilder toBuilder() {
      final ActionListBuilder builder;
      // The default instance gets a fresh empty builder with no merge; any other message is merged
      // in, so the builder starts out sharing this message's list.
      if (this == defaultInstance) {
        builder = new ActionListBuilder();
      } else {
        builder = new ActionListBuilder();
        builder.mergeFrom(this);
      }
      return builder;
    }

    @Override
    public int getSerializedSize() {
      // memoizedSize starts at -1 in the base class, so the first call computes and stores the
      // size.
      final int size = this.memoizedSize;
      if (size != -1) {
        return size;
      }
      int size2 = 0;
      for (int i = 0; i < datas.size(); i++) {
        // Each entry costs a tag byte, a length varint and its own size: a Data holding 3 bytes is
        // 5 bytes, so as a list entry it costs 1 + 1 + 5 = 7; an empty Data entry still costs 2.
        size2 += CodedOutputStream.computeMessageSize(1, datas.get(i));
      }
      this.memoizedSize = size2;
      return size2;
    }

    @Override
    public void writeTo(final CodedOutputStream output) throws IOException {
      // Writes entries in list order under field 1; an empty list writes nothing, matching a size
      // of 0.
      for (int i = 0; i < datas.size(); i++) {
        output.writeMessage(1, datas.get(i));
      }
    }

    @Override
    public Parser<ActionList> getParserForType() {
      return PARSER;
    }

    @Override
    public final boolean isInitialized() {
      final byte isInitialized = memoizedIsInitialized;
      if (isInitialized == 1) {
        return true;
      }
      if (isInitialized == 0) {
        return false;
      }
      // Nothing is checked before recording 1, so the first call marks the message initialized.
      memoizedIsInitialized = 1;
      return true;
    }

    /**
     * Collects Data entries either in the plain datas list or, when datasBuilder is set, in that
     * repeated-field builder; bitField0 bit 0 records whether datas is a private ArrayList the
     * builder may change.
     */
    public static final class ActionListBuilder extends GeneratedMessageV3.Builder<ActionListBuilder> implements MessageOrBuilder {
      public int bitField0;
      public RepeatedFieldBuilderV3<Data, Data.DataBuilder, MessageOrBuilder> datasBuilder;
      public List<Data> datas = Collections.emptyList();

      public ActionListBuilder() {
        super(null);
        ActionList.useFieldBuilders();
      }

      @Override
      public ActionListBuilder mergeFrom(final Message other) {
        if (other instanceof ActionList) {
          mergeFrom((ActionList) other);
        } else {
          super.mergeFrom(other);
        }
        return this;
      }

      @Override
      public ActionListBuilder addRepeatedField(final Descriptors.FieldDescriptor field, final Object value) {
        super.addRepeatedField(field, value);
        return this;
      }

      @Override
      protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
        final GeneratedMessageV3.FieldAccessorTable accessors = DataProto.actionFieldAccessors;
        accessors.ensureFieldAccessorsInitialized(ActionList.class, ActionListBuilder.class);
        return accessors;
      }

      @Override
      public ActionListBuilder setField(final Descriptors.FieldDescriptor field, final Object value) {
        super.setField(field, value);
        return this;
      }

      @Override
      public ActionList buildPartial() {
        final ActionList result = new ActionList(this);
        final int from_bitField0 = bitField0;
        final RepeatedFieldBuilderV3<Data, Data.DataBuilder, MessageOrBuilder> builder = datasBuilder;
        final List<Data> list;
        if (builder == null) {
          // Freezing the list and clearing bit 0 lets message and builder share it; a later
          // addition goes through ensureDatasIsMutable and copies first. Example: builder holds
          // [a] and builds a message with [a]; merging [b] then copies to a new list [a, b] while
          // the message keeps [a].
          if ((from_bitField0 & 0x00000001) == 0x00000001) {
            datas = Collections.unmodifiableList(datas);
            bitField0 = (bitField0 & ~0x00000001);
          }
          list = datas;
        } else {
          list = builder.build();
        }
        result.datas = list;
        // Lets the base builder mark itself clean for a parent builder, if it has one.
        onBuilt();
        return result;
      }

      public ActionListBuilder clear() {
        super.clear();
        final RepeatedFieldBuilderV3<Data, Data.DataBuilder, MessageOrBuilder> builder = datasBuilder;
        // Drops the list by pointing back at the shared empty list; clearing bit 0 makes the next
        // addition allocate a new ArrayList.
        if (builder == null) {
          datas = Collections.emptyList();
          bitField0 = (bitField0 & ~0x00000001);
        } else {
          builder.clear();
        }
        return this;
      }

      public ActionListBuilder mergeFromStream(
          final CodedInputStream input,
          final ExtensionRegistryLite extensionRegistry)
          throws IOException {
        ActionList parsedMessage = null;
        try {
          parsedMessage = ActionList.PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
          // On a parse error the partly read message is still merged in the finally block before
          // the underlying I/O exception, or the protobuf exception itself, is rethrown.
          parsedMessage = (ActionList) e.getUnfinishedMessage();
          throw e.unwrapIOException();
        } finally {
          if (parsedMessage != null) {
            mergeFrom(parsedMessage);
          }
        }
        return this;
      }

      public ActionListBuilder mergeFrom(final ActionList other) {
        // Merging the empty default message changes nothing, so it returns at once.
        if (other == ActionList.defaultInstance) {
          return this;
        }
        if (datasBuilder == null) {
          if (!other.datas.isEmpty()) {
            // An empty builder list adopts the other message's list without copying and clears bit
            // 0, because that list is read-only; a non-empty one is copied into a private
            // ArrayList and then extended in order, so [a] merged with [b, c] gives [a, b, c].
            if (datas.isEmpty()) {
              datas = other.datas;
              bitField0 = (bitField0 & ~0x00000001);
            } else {
              ensureDatasIsMutable();
              datas.addAll(other.datas);
            }
            onChanged();
          }
        } else if (!other.datas.isEmpty()) {
          // With a field builder that holds nothing, it is disposed and the other message's list
          // is adopted, as on the plain-list path; otherwise the messages are appended to the
          // field builder.
          if (datasBuilder.isEmpty()) {
            datasBuilder.dispose();
            datasBuilder = null;
            datas = other.datas;
            bitField0 = (bitField0 & ~0x00000001);
            datasBuilder = null;
          } else {
            datasBuilder.addAllMessages(other.datas);
          }
        }
        onChanged();
        return this;
      }

      @Override
      public Descriptors.Descriptor getDescriptorForType() {
        return DataProto.actionDescriptor;
      }

      @Override
      public Message getDefaultInstanceForType() {
        return ActionList.defaultInstance;
      }

      /**
       * Used by newBuilderForType(parent) so changes can be reported to an enclosing builder.
       */
      private ActionListBuilder(final GeneratedMessageV3.BuilderParent parent) {
        super(parent);
        ActionList.useFieldBuilders();
      }

      @Override
      public ActionListBuilder setUnknownFields(final UnknownFieldSet unknownFields) {
        return this;
      }

      @Override
      public ActionListBuilder mergeUnknownFields(final UnknownFieldSet unknownFields) {
        return this;
      }

      @Override
      public ActionList build() {
        // Throws if the message reports itself uninitialized; buildPartial skips that check.
        final ActionList result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      @Override
      public ActionListBuilder clone() {
        return (ActionListBuilder) super.clone();
      }

      /**
       * Copy-on-write: replaces a shared or read-only list with a private ArrayList before the
       * first mutation, then leaves it alone while bit 0 stays set.
       */
      public final void ensureDatasIsMutable() {
        if ((bitField0 & 0x00000001) != 0x00000001) {
          datas = new ArrayList<>(datas);
          bitField0 |= 0x00000001;
        }
      }

      @Override
      public final boolean isInitialized() {
        return true;
      }

      @Override
      public ActionListBuilder mergeFrom(final CodedInputStream input, final ExtensionRegistryLite extensionRegistry) throws IOException {
        // Stream merges go through mergeFromStream, which also keeps a partial result on error.
        mergeFromStream(input, extensionRegistry);
        return this;
      }
    }
  }

  /**
   * Message with a single byte-string field under field number 1.
   */
  public static final class Data extends GeneratedMessageV3 implements MessageOrBuilder {
    public static final Data defaultInstance = new Data();
    public static final Parser<Data> PARSER = new AbstractParser<Data>() {
      @Override
      public Data parsePartialFrom(final CodedInputStream input, final ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return new Data(input, extensionRegistry);
      }
    };
    public byte memoizedIsInitialized = -1;
    public ByteString value;

    /**
     * Each field-1 occurrence replaces value, so when the field appears several times the last one
     * wins.
     */
    public Data(final CodedInputStream input, final ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      // Starting from the empty string means input without field 1 yields an empty value.
      value = ByteString.EMPTY;
      boolean done = false;
      while (!done) {
        try {
          final int tag = input.readTag();
          if (tag != 0) {
            // Tag 10: field 1, length-delimited
            if (tag == 10) {
              value = input.readBytes();
              continue;
            }
            if (input.skipField(tag)) {
              continue;
            }
          }
          done = true;
        } catch (InvalidProtocolBufferException e) {
          e.setUnfinishedMessage(this);
          throw e;
        } catch (IOException e) {
          InvalidProtocolBufferException wrapped = new InvalidProtocolBufferException(e);
          wrapped.setUnfinishedMessage(this);
          throw wrapped;
        }
      }
    }

    @Override
    protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
      final GeneratedMessageV3.FieldAccessorTable accessors = DataProto.dataFieldAccessors;
      accessors.ensureFieldAccessorsInitialized(Data.class, DataBuilder.class);
      return accessors;
    }

    @Override
    protected Message.Builder newBuilderForType(final GeneratedMessageV3.BuilderParent parent) {
      return new DataBuilder(parent);
    }

    @Override
    public boolean equals(final Object o) {
      if (o == this) {
        return true;
      }
      if (!(o instanceof Data)) {
        return super.equals(o);
      }
      final Data other = (Data) o;
      // Only the byte contents are compared; unknown fields are empty and cannot differ.
      return value.equals(other.value);
    }

    @Override
    public int getSerializedSize() {
      final int size = this.memoizedSize;
      if (size != -1) {
        return size;
      }
      int size2 = 0;
      // An empty value is omitted, so a default Data is 0 bytes; otherwise it costs tag byte,
      // length varint and bytes, e.g. 3 bytes gives 5 and 200 bytes gives 1 + 2 + 200 = 203.
      if (value.size() != 0) {
        size2 = CodedOutputStream.computeBytesSize(1, value);
      }
      this.memoizedSize = size2;
      return size2;
    }

    @Override
    public Message getDefaultInstanceForType() {
      return defaultInstance;
    }

    @Override
    public int hashCode() {
      final int memoized = this.memoizedHashCode;
      if (memoized != 0) {
        return memoized;
      }
      // Unlike ActionList, the field term is included even when value is empty.
      final int hash = ((DataProto.dataDescriptor.hashCode() + 779) * 37 + 1) * 53;
      final int hash2 = (value.hashCode() + hash) * 29;
      return this.memoizedHashCode = getUnknownFields().hashCode() + hash2;
    }

    @Override
    public final UnknownFieldSet getUnknownFields() {
      return UnknownFieldSet.getDefaultInstance();
    }

    @Override
    public void writeTo(final CodedOutputStream output) throws IOException {
      // Mirrors getSerializedSize: an empty value writes nothing.
      if (value.size() != 0) {
        output.writeBytes(1, value);
      }
    }

    @Override
    public Message.Builder newBuilderForType() {
      return defaultInstance.toBuilder();
    }

    private Data(final GeneratedMessageV3.Builder<?> builder) {
      super(builder);
    }

    public Data() {
      value = ByteString.EMPTY;
    }

    public static boolean useFieldBuilders() {
      return false;
    }

    /**
     * The default instance gets a fresh builder; any other message is merged in so the builder
     * starts with its value.
     */
    @Override
    public DataBuilder toBuilder() {
      final DataBuilder builder;
      if (this == defaultInstance) {
        builder = new DataBuilder();
      } else {
        builder = new DataBuilder();
        builder.mergeFrom(this);
      }
      return builder;
    }

    @Override
    public Parser<Data> getParserForType() {
      return PARSER;
    }

    @Override
    public final boolean isInitialized() {
      final byte isInitialized = memoizedIsInitialized;
      if (isInitialized == 1) {
        return true;
      }
      if (isInitialized == 0) {
        return false;
      }
      memoizedIsInitialized = 1;
      return true;
    }

    /**
     * Builder holding one ByteString that build and buildPartial copy into a new Data.
     */
    public static final class DataBuilder extends GeneratedMessageV3.Builder<DataBuilder> implements MessageOrBuilder {
      public ByteString value = ByteString.EMPTY;

      public DataBuilder() {
        super(null);
        Data.useFieldBuilders();
      }

      @Override
      public DataBuilder mergeFrom(final Message other) {
        if (other instanceof Data) {
          mergeFrom((Data) other);
        } else {
          super.mergeFrom(other);
        }
        return this;
      }

      @Override
      public DataBuilder addRepeatedField(final Descriptors.FieldDescriptor field, final Object value) {
        super.addRepeatedField(field, value);
        return this;
      }

      @Override
      protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
        final GeneratedMessageV3.FieldAccessorTable accessors = DataProto.dataFieldAccessors;
        accessors.ensureFieldAccessorsInitialized(Data.class, DataBuilder.class);
        return accessors;
      }

      @Override
      public DataBuilder setField(final Descriptors.FieldDescriptor field, final Object value) {
        super.setField(field, value);
        return this;
      }

      @Override
      public Data build() {
        // Same as buildPartial, followed by the initialization check.
        final Data result = new Data(this);
        result.value = value;
        onBuilt();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      public DataBuilder mergeFromStream(
          final CodedInputStream input,
          final ExtensionRegistryLite extensionRegistry)
          throws IOException {
        Data parsedMessage = null;
        try {
          parsedMessage = Data.PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
          // The partial message read before the error is merged in the finally block, then the I/O
          // cause is rethrown.
          parsedMessage = (Data) e.getUnfinishedMessage();
          throw e.unwrapIOException();
        } finally {
          if (parsedMessage != null) {
            mergeFrom(parsedMessage);
          }
        }
        return this;
      }

      public DataBuilder mergeFrom(final Data other) {
        if (other == Data.defaultInstance) {
          return this;
        }
        final ByteString otherValue = other.value;
        // Only a value other than the shared EMPTY instance replaces the builder's value, so
        // merging a message whose value is EMPTY keeps what the builder already had.
        if (otherValue != ByteString.EMPTY) {
          // Rejects a null value before storing it.
          if (otherValue == null) {
            throw new NullPointerException();
          }
          value = otherValue;
          onChanged();
        }
        onChanged();
        return this;
      }

      @Override
      public Descriptors.Descriptor getDescriptorForType() {
        return DataProto.dataDescriptor;
      }

      @Override
      public Message getDefaultInstanceForType() {
        return Data.defaultInstance;
      }

      @Override
      public Data buildPartial() {
        final Data result = new Data(this);
        result.value = value;
        onBuilt();
        return result;
      }

      private DataBuilder(final GeneratedMessageV3.BuilderParent parent) {
        super(parent);
        Data.useFieldBuilders();
      }

      @Override
      public DataBuilder setUnknownFields(final UnknownFieldSet unknownFields) {
        return this;
      }

      @Override
      public DataBuilder mergeUnknownFields(final UnknownFieldSet unknownFields) {
        return this;
      }

      @Override
      public DataBuilder clone() {
        return (DataBuilder) super.clone();
      }

      @Override
      public final boolean isInitialized() {
        return true;
      }

      @Override
      public DataBuilder mergeFrom(final CodedInputStream input, final ExtensionRegistryLite extensionRegistry) throws IOException {
        // Stream merges delegate to mergeFromStream, which parses a whole Data and then merges it
        // in.
        mergeFromStream(input, extensionRegistry);
        return this;
      }
    }
  }
}
