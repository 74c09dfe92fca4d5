package cn.jpush.a.a;

public final class aa extends
		com.google.protobuf.jpush.i {

	/**
	 * These are presence bits: 0x1 marks b as set and 0x2 marks c.
	 */
	private int a;
	private ad b = ad.a();
	private ab c = ab.a();

	aa() {
	}

	/**
	 * Builds the message, throwing if the result fails its {@code g()} check.
	 */
	static z access$8600(final aa builder)
			throws com.google.protobuf.jpush.j {
		// Unlike a(), a failed check is reported as the declared j, carrying the message of a new
		// m.
		final z result = builder.f();
		if (!result.g()) {
			final com.google.protobuf.jpush.m exception = new com.google.protobuf.jpush.m();
			throw new com.google.protobuf.jpush.j(exception.getMessage());
		}
		return result;
	}

	static aa access$8700() {
		return new aa();
	}

	/**
	 * Reads fields from the stream until tag 0 or an unskippable field.
	 */
	private aa c(
			final com.google.protobuf.jpush.d stream,
			final com.google.protobuf.jpush.g extensionRegistry) {

		while (true) {
			final int tag = stream.a();
			switch (tag) {
			case 0:
				return this;
			default:
				if (!stream.b(tag)) {
					return this;
				}
				break;
			// Tag 10 is field 1 and tag 18 is field 2, both with wire type 2 (length-delimited).
			case 10:
				final ae subBuilder = ad.p();
				// When field 1 is already set, the sub-builder starts from the current value, so
				// stream data merges into it instead of replacing it.
				if ((a & 0x00000001) == 0x00000001) {
					subBuilder.a(this.b);
				}
				stream.a(subBuilder, extensionRegistry);
				this.a(subBuilder.b());
				break;
			case 18:
				final ac subBuilder2 = ab.ad();
				if ((a & 0x00000002) == 0x00000002) {
					subBuilder2.a(this.c);
				}
				stream.a(subBuilder2, extensionRegistry);
				this.a(subBuilder2.b());
				break;
			}
		}

	}

	private aa e() {
		final aa builder = new aa();
		final z buildPartial = f();
		// The new builder's bits are all clear, so each set field is assigned directly and the
		// merge branches never run here.
		if (buildPartial != z.a()) {
			if (buildPartial.b()) {
				final ad val = buildPartial.d();
				if (((builder.a & 0x00000001) == 0x00000001)
						&& builder.b != ad.a()) {
					builder.b = ad.a(builder.b).a(val)
							.b();
				} else {
					builder.b = val;
				}
				builder.a |= 0x00000001;
			}
			if (buildPartial.e()) {
				final ab val = buildPartial.f();
				if (((builder.a & 0x00000002) == 0x00000002)
						&& builder.c != ab.a()) {
					builder.c = ab.a(
							builder.c).a(val).b();
				} else {
					builder.c = val;
				}
				builder.a |= 0x00000002;
			}
		}
		return builder;
	}

	/**
	 * Builds the message without checking it.
	 */
	final z f() {
		final z result = new z(this, (byte) 0);
		int from_bitField0_ = a;
		int to_bitField0_ = 0;
		if ((from_bitField0_ & 0x00000001) == 0x00000001) {
			to_bitField0_ |= 0x00000001;
		}
		// b and c are copied whether or not their bits are set, so unset fields keep their initial
		// values. The bits themselves carry over at the same positions.
		result.c = b;
		if ((from_bitField0_ & 0x00000002) == 0x00000002) {
			to_bitField0_ |= 0x00000002;
		}
		result.d = c;
		result.b = to_bitField0_;
		return result;
	}

	public final aa a(ab value) {
		// Null is rejected before the presence bit changes, so the builder is left untouched.
		if (value == null) {
			throw new NullPointerException();
		}
		this.c = value;
		a |= 0x00000002;
		return this;
	}

	public final aa a(ad value) {
		if (value == null) {
			throw new NullPointerException();
		}
		this.b = value;
		a |= 0x00000001;
		return this;
	}

	/**
	 * Builds the message, throwing if the result fails its {@code g()} check.
	 */
	public final z a() {
		final z result = f();
		if (!result.g()) {
			throw new com.google.protobuf.jpush.m();
		}
		return result;
	}

	/**
	 * Merges fields read from the stream into this builder.
	 *
	 * @return This builder.
	 */
	@Override
	public final com.google.protobuf.jpush.b a(
			final com.google.protobuf.jpush.d stream,
			final com.google.protobuf.jpush.g extensionRegistry) {
		return c(stream, extensionRegistry);
	}

	/**
	 * Merges fields read from the stream into this builder.
	 *
	 * @return This builder.
	 */
	@Override
	public final com.google.protobuf.jpush.l b(
			final com.google.protobuf.jpush.d stream,
			final com.google.protobuf.jpush.g extensionRegistry) {
		return c(stream, extensionRegistry);
	}

	/**
	 * Clones the builder.
	 *
	 * @return A copy of this builder.
	 */
	@Override
	public final com.google.protobuf.jpush.i c() {
		return e();
	}

	/**
	 * Creates a clone of this builder.
	 *
	 * @return A clone of this builder.
	 */
	@Override
	public final Object clone() {
		return e();
	}

	/**
	 * Creates a clone of this builder.
	 *
	 * @return A clone of this builder.
	 */
	@Override
	public final com.google.protobuf.jpush.b d() {
		return e();
	}

}
