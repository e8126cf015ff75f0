package app.proto;

import b.d.c.a0;
import b.d.c.b0;
import b.d.c.d0;
import b.d.c.h0;
import b.d.c.i0;
import b.d.c.j0;
import b.d.c.k_2;
import b.d.c.o_2;
import b.d.c.q0;
import b.d.c.q_2;
import b.d.c.s_2;
import b.d.c.u;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DataProto {
  public static k_2.h_2 fileDescriptor;
  public static final k_2.b_2 dataDescriptor;
  public static final s_2.f_2 dataFieldAccessors;
  public static final k_2.b_2 actionDescriptor;
  public static final s_2.f_2 actionFieldAccessors;

  static {
    // The assigner stores the built file descriptor so its message types can be read below
    k_2.h_2.m(new String[]{""}, new k_2.h_2[0], new k_2.h_2.a() {
      @Override
      public o_2 a(final k_2.h_2 value) {
        DataProto.fileDescriptor = value;
        return null;
      }
    });
    dataDescriptor = fileDescriptor.i().get(0);
    dataFieldAccessors = new s_2.f_2(dataDescriptor, new String[]{"Datas"});
    actionDescriptor = fileDescriptor.i().get(1);
    actionFieldAccessors = new s_2.f_2(actionDescriptor, new String[]{"Actions"});
  }

  public static final class ActionList extends s_2 implements d0 {
    public static final ActionList defaultInstance = new ActionList();
    public static final h0<ActionList> PARSER = new b.d.c.c() {
      @Override
      public Object a(final b.d.c.h_2 input, final q_2 extensionRegistry) throws u {
        return new ActionList(input, extensionRegistry);
      }
    };
    public byte memoizedIsInitialized = -1;
    public List<Data> datas;

    private ActionList(final b.d.c.h_2 input, final q_2 extensionRegistry) throws u {
      datas = Collections.emptyList();
      int mutable_bitField0 = 0;
      boolean done = false;
      try {
        while (!done) {
          try {
            final int tag = input.k();
            if (tag != 0) {
              // Tag 10: field 1, length-delimited
              if (tag == 10) {
                if ((mutable_bitField0 & 0x00000001) != 0x00000001) {
                  datas = new ArrayList<>();
                  mutable_bitField0 |= 0x00000001;
                }
                datas.add(input.h(Data.PARSER, extensionRegistry));
                continue;
              }
              if (input.l(tag)) {
                continue;
              }
            }
            done = true;
          } catch (u e) {
            e.c = this;
            throw e;
          } catch (IOException e) {
            u wrapped = new u(e);
            wrapped.c = this;
            throw wrapped;
          }
        }
      } finally {
        if ((mutable_bitField0 & 0x00000001) == 0x00000001) {
          datas = Collections.unmodifiableList(datas);
        }
      }
    }

    @Override
    public s_2.f_2 G() {
      final s_2.f_2 accessors = DataProto.actionFieldAccessors;
      accessors.c(ActionList.class, ActionListBuilder.class);
      return accessors;
    }

    @Override
    public a0.a H(final s_2.c parent) {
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
      return datas.equals(other.datas);
    }

    @Override
    public a0 h() {
      return defaultInstance;
    }

    @Override
    public int hashCode() {
      final int memoized = this.c_3;
      if (memoized != 0) {
        return memoized;
      }
      int hash = DataProto.actionDescriptor.hashCode() + 779;
      if (datas.size() > 0) {
        hash = ((hash * 37) + 1) * 53 + datas.hashCode();
      }
      return this.c_3 = e_3.hashCode() + hash * 29;
    }

    @Override
    public final q0 j() {
      return q0.d;
    }

    @Override
    public a0.a m() {
      return defaultInstance.i();
    }

    private ActionList(final s_2.b_2 builder) {
      super(builder);
    }

    public ActionList() {
      datas = Collections.emptyList();
    }

    public static boolean useFieldBuilders() {
      return false;
    }

    @Override
    public ActionListBuilder i() {
      final ActionListBuilder builder;
      if (this == defaultInstance) {
        builder = new ActionListBuilder();
      } else {
        builder = new ActionListBuilder();
        builder.mergeFrom(this);
      }
      return builder;
    }

    @Override
    public int g() {
      final int size = this.d_3;
      if (size != -1) {
        return size;
      }
      int size2 = 0;
      for (int i = 0; i < datas.size(); i++) {
        size2 += b.d.c.i_2.q(1, datas.get(i));
      }
      this.d_3 = size2;
      return size2;
    }

    @Override
    public void l(final b.d.c.i_2 output) {
      for (int i = 0; i < datas.size(); i++) {
        output.K(1, datas.get(i));
      }
    }

    @Override
    public h0<ActionList> q() {
      return PARSER;
    }

    @Override
    public final boolean r() {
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

    public static final class ActionListBuilder extends s_2.b_2 implements d0 {
      public int bitField0;
      public i0<Data, Data.DataBuilder, Object> datasBuilder;
      public List<Data> datas = Collections.emptyList();

      public ActionListBuilder() {
        super(null);
        ActionList.useFieldBuilders();
      }

      @Override
      public b.d.c.a.a_2 A_2(final a0 other) {
        if (other instanceof ActionList) {
          mergeFrom((ActionList) other);
        } else {
          super.A_2(other);
        }
        return this;
      }

      @Override
      public s_2.b_2 D_2(final k_2.g_2 field, final Object value) {
        s_2.f_2.b(H(), field).b(this, value);
        return this;
      }

      @Override
      public s_2.f_2 H() {
        final s_2.f_2 accessors = DataProto.actionFieldAccessors;
        accessors.c(ActionList.class, ActionListBuilder.class);
        return accessors;
      }

      @Override
      public s_2.b_2 L_2(final k_2.g_2 field, final Object value) {
        s_2.f_2.b(H(), field).e(this, value);
        return this;
      }

      @Override
      public ActionList v() {
        final ActionList result = new ActionList(this);
        final int from_bitField0 = bitField0;
        final i0<Data, Data.DataBuilder, Object> builder = datasBuilder;
        final List<Data> list;
        if (builder == null) {
          if ((from_bitField0 & 0x00000001) == 0x00000001) {
            datas = Collections.unmodifiableList(datas);
            bitField0 = (bitField0 & ~0x00000001);
          }
          list = datas;
        } else {
          list = builder.d();
        }
        result.datas = list;
        J();
        return result;
      }

      public ActionListBuilder clear() {
        e_3 = q0.d;
        K();
        final i0<Data, Data.DataBuilder, Object> builder = datasBuilder;
        if (builder == null) {
          datas = Collections.emptyList();
          bitField0 = (bitField0 & ~0x00000001);
        } else {
          if (builder == null) {
            throw null;
          }
          builder.b = Collections.emptyList();
          builder.c = false;
          final List<j0<Data, Data.DataBuilder, Object>> fieldBuilders = builder.d;
          if (fieldBuilders != null) {
            for (final j0<Data, Data.DataBuilder, Object> fieldBuilder : fieldBuilders) {
              if (fieldBuilder != null) {
                fieldBuilder.a = null;
              }
            }
            builder.d = null;
          }
          builder.i();
          builder.g();
        }
        return this;
      }

      public ActionListBuilder mergeFromStream(
          final b.d.c.h_2 input,
          final q_2 extensionRegistry)
          throws IOException {
        ActionList parsedMessage = null;
        try {
          parsedMessage = ActionList.PARSER.a(input, extensionRegistry);
        } catch (u e) {
          parsedMessage = (ActionList) e.c;
          throw e.f();
        } finally {
          if (parsedMessage != null) {
            mergeFrom(parsedMessage);
          }
        }
        return this;
      }

      public ActionListBuilder mergeFrom(final ActionList other) {
        if (other == ActionList.defaultInstance) {
          return this;
        }
        if (datasBuilder == null) {
          if (!other.datas.isEmpty()) {
            if (datas.isEmpty()) {
              datas = other.datas;
              bitField0 = (bitField0 & ~0x00000001);
            } else {
              ensureDatasIsMutable();
              datas.addAll(other.datas);
            }
            K();
          }
        } else if (!other.datas.isEmpty()) {
          if (datasBuilder.h()) {
            datasBuilder.a = null;
            datasBuilder = null;
            datas = other.datas;
            bitField0 = (bitField0 & ~0x00000001);
            datasBuilder = null;
          } else {
            datasBuilder.b(other.datas);
          }
        }
        K();
        return this;
      }

      @Override
      public a0.a a(final k_2.g_2 field, final Object value) {
        s_2.f_2.b(H(), field).e(this, value);
        return this;
      }

      @Override
      public a0.a d(final k_2.g_2 field, final Object value) {
        s_2.f_2.b(H(), field).b(this, value);
        return this;
      }

      @Override
      public k_2.b_2 e() {
        return DataProto.actionDescriptor;
      }

      @Override
      public a0 h() {
        return ActionList.defaultInstance;
      }

      @Override
      public a0.a u(final a0 other) {
        if (other instanceof ActionList) {
          mergeFrom((ActionList) other);
        } else {
          super.A_2(other);
        }
        return this;
      }

      private ActionListBuilder(final s_2.c parent) {
        super(parent);
        ActionList.useFieldBuilders();
      }

      @Override
      public b.d.c.a.a_2 B(final q0 unknownFields) {
        return this;
      }

      @Override
      public s_2.b_2 I_2(final q0 unknownFields) {
        return this;
      }

      @Override
      public s_2.b_2 M_2(final q0 unknownFields) {
        return this;
      }

      @Override
      public ActionList c() {
        final ActionList result = v();
        if (!result.r()) {
          throw b.d.c.a.a_2.C(result);
        }
        return result;
      }

      @Override
      public ActionListBuilder clone() {
        return (ActionListBuilder) super.clone();
      }

      public final void ensureDatasIsMutable() {
        if ((bitField0 & 0x00000001) != 0x00000001) {
          datas = new ArrayList<>(datas);
          bitField0 |= 0x00000001;
        }
      }

      @Override
      public a0.a Z(final q0 unknownFields) {
        return this;
      }

      @Override
      public final boolean r() {
        return true;
      }

      @Override
      public b.d.c.b_2.a s(final b.d.c.h_2 input, final q_2 extensionRegistry) throws IOException {
        mergeFromStream(input, extensionRegistry);
        return this;
      }

      @Override
      public b0.a t(final b.d.c.h_2 input, final q_2 extensionRegistry) throws IOException {
        mergeFromStream(input, extensionRegistry);
        return this;
      }

      @Override
      public b.d.c.a.a_2 y_3(final b.d.c.h_2 input, final q_2 extensionRegistry) throws IOException {
        mergeFromStream(input, extensionRegistry);
        return this;
      }
    }
  }

  public static final class Data extends s_2 implements d0 {
    public static final Data defaultInstance = new Data();
    public static final h0<Data> PARSER = new b.d.c.c() {
      @Override
      public Object a(final b.d.c.h_2 input, final q_2 extensionRegistry) throws u {
        return new Data(input, extensionRegistry);
      }
    };
    public byte memoizedIsInitialized = -1;
    public b.d.c.g_2 value;

    public Data(final b.d.c.h_2 input, final q_2 extensionRegistry) throws u {
      value = b.d.c.g_2.d;
      boolean done = false;
      while (!done) {
        try {
          final int tag = input.k();
          if (tag != 0) {
            // Tag 10: field 1, length-delimited
            if (tag == 10) {
              value = input.f();
              continue;
            }
            if (input.l(tag)) {
              continue;
            }
          }
          done = true;
        } catch (u e) {
          e.c = this;
          throw e;
        } catch (IOException e) {
          u wrapped = new u(e);
          wrapped.c = this;
          throw wrapped;
        }
      }
    }

    @Override
    public s_2.f_2 G() {
      final s_2.f_2 accessors = DataProto.dataFieldAccessors;
      accessors.c(Data.class, DataBuilder.class);
      return accessors;
    }

    @Override
    public a0.a H(final s_2.c parent) {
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
      return value.equals(other.value);
    }

    @Override
    public int g() {
      final int size = this.d_3;
      if (size != -1) {
        return size;
      }
      int size2 = 0;
      if (value.size() != 0) {
        size2 = b.d.c.i_2.d(1, value);
      }
      this.d_3 = size2;
      return size2;
    }

    @Override
    public a0 h() {
      return defaultInstance;
    }

    @Override
    public int hashCode() {
      final int memoized = this.c_3;
      if (memoized != 0) {
        return memoized;
      }
      final int hash = ((DataProto.dataDescriptor.hashCode() + 779) * 37 + 1) * 53;
      final int hash2 = (value.hashCode() + hash) * 29;
      return this.c_3 = e_3.hashCode() + hash2;
    }

    @Override
    public final q0 j() {
      return q0.d;
    }

    @Override
    public void l(final b.d.c.i_2 output) {
      if (value.size() != 0) {
        output.D(1, value);
      }
    }

    @Override
    public a0.a m() {
      return defaultInstance.i();
    }

    private Data(final s_2.b_2 builder) {
      super(builder);
    }

    public Data() {
      value = b.d.c.g_2.d;
    }

    public static boolean useFieldBuilders() {
      return false;
    }

    @Override
    public DataBuilder i() {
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
    public h0<Data> q() {
      return PARSER;
    }

    @Override
    public final boolean r() {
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

    public static final class DataBuilder extends s_2.b_2 implements d0 {
      public b.d.c.g_2 value = b.d.c.g_2.d;

      public DataBuilder() {
        super(null);
        Data.useFieldBuilders();
      }

      @Override
      public b.d.c.a.a_2 A_2(final a0 other) {
        if (other instanceof Data) {
          mergeFrom((Data) other);
        } else {
          super.A_2(other);
        }
        return this;
      }

      @Override
      public s_2.b_2 D_2(final k_2.g_2 field, final Object value) {
        s_2.f_2.b(H(), field).b(this, value);
        return this;
      }

      @Override
      public s_2.f_2 H() {
        final s_2.f_2 accessors = DataProto.dataFieldAccessors;
        accessors.c(Data.class, DataBuilder.class);
        return accessors;
      }

      @Override
      public s_2.b_2 L_2(final k_2.g_2 field, final Object value) {
        s_2.f_2.b(H(), field).e(this, value);
        return this;
      }

      @Override
      public Data c() {
        final Data result = new Data(this);
        result.value = value;
        J();
        if (!result.r()) {
          throw b.d.c.a.a_2.C(result);
        }
        return result;
      }

      public DataBuilder mergeFromStream(
          final b.d.c.h_2 input,
          final q_2 extensionRegistry)
          throws IOException {
        Data parsedMessage = null;
        try {
          parsedMessage = Data.PARSER.a(input, extensionRegistry);
        } catch (u e) {
          parsedMessage = (Data) e.c;
          throw e.f();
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
        final b.d.c.g_2 otherValue = other.value;
        if (otherValue != b.d.c.g_2.d) {
          if (otherValue == null) {
            throw null;
          }
          value = otherValue;
          K();
        }
        K();
        return this;
      }

      @Override
      public a0.a a(final k_2.g_2 field, final Object value) {
        s_2.f_2.b(H(), field).e(this, value);
        return this;
      }

      @Override
      public a0.a d(final k_2.g_2 field, final Object value) {
        s_2.f_2.b(H(), field).b(this, value);
        return this;
      }

      @Override
      public k_2.b_2 e() {
        return DataProto.dataDescriptor;
      }

      @Override
      public a0 h() {
        return Data.defaultInstance;
      }

      @Override
      public a0.a u(final a0 other) {
        if (other instanceof Data) {
          mergeFrom((Data) other);
        } else {
          super.A_2(other);
        }
        return this;
      }

      @Override
      public a0 v() {
        final Data result = new Data(this);
        result.value = value;
        J();
        return result;
      }

      private DataBuilder(final s_2.c parent) {
        super(parent);
        Data.useFieldBuilders();
      }

      @Override
      public b.d.c.a.a_2 B(final q0 unknownFields) {
        return this;
      }

      @Override
      public s_2.b_2 I_2(final q0 unknownFields) {
        return this;
      }

      @Override
      public s_2.b_2 M_2(final q0 unknownFields) {
        return this;
      }

      @Override
      public DataBuilder clone() {
        return (DataBuilder) super.clone();
      }

      @Override
      public a0.a Z(final q0 unknownFields) {
        return this;
      }

      @Override
      public final boolean r() {
        return true;
      }

      @Override
      public b.d.c.b_2.a s(final b.d.c.h_2 input, final q_2 extensionRegistry) throws IOException {
        mergeFromStream(input, extensionRegistry);
        return this;
      }

      @Override
      public b0.a t(final b.d.c.h_2 input, final q_2 extensionRegistry) throws IOException {
        mergeFromStream(input, extensionRegistry);
        return this;
      }

      @Override
      public b.d.c.a.a_2 y_3(final b.d.c.h_2 input, final q_2 extensionRegistry) throws IOException {
        mergeFromStream(input, extensionRegistry);
        return this;
      }
    }
  }
}
