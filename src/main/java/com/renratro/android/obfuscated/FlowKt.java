package com.renratro.android.obfuscated;

import java.util.Collection;

import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.channels.ReceiveChannel;
import kotlinx.coroutines.flow.FlowKt__ChannelsKt;
import kotlinx.coroutines.flow.FlowKt__CollectionKt;
import kotlinx.coroutines.flow.FlowKt__CountKt;
import kotlinx.coroutines.flow.FlowKt__DelayKt;
import kotlinx.coroutines.flow.FlowKt__DistinctKt;
import kotlinx.coroutines.flow.FlowKt__EmittersKt;
import kotlinx.coroutines.flow.FlowKt__ErrorsKt;
import kotlinx.coroutines.flow.FlowKt__LimitKt;
import kotlinx.coroutines.flow.FlowKt__MergeKt;
import kotlinx.coroutines.flow.FlowKt__ReduceKt;

/**
 * A stateless facade. Every method passes its arguments unchanged and in order to another class
 * and returns that result.
 */
public final class FlowKt {
   public static final <T> FlowStream<T> buffer(FlowStream<? extends T> $this$buffer, int capacity, BufferOverflow onBufferOverflow) {
      return FlowBuffering.buffer($this$buffer, capacity, onBufferOverflow);
   }

   /**
    * Untyped overload. mask and marker are passed to FlowBuffering.buffer as given.
    */
   public static FlowStream buffer(FlowStream flow, int capacity, BufferOverflow onBufferOverflow, int mask, Object marker) {
      return FlowBuffering.buffer(flow, capacity, onBufferOverflow, mask, marker);
   }

   /**
    * Returns Object rather than Integer. The result's type is fixed only by $completion's type
    * parameter.
    */
   public static final <T> Object count(FlowStream<? extends T> $this$count, SuspendContinuation<? super Integer> $completion) {
      return FlowKt__CountKt.count($this$count, $completion);
   }

   public static final <T> Object count(FlowStream<? extends T> $this$count, TwoArgFunction<? super T, ? super SuspendContinuation<? super Boolean>, ? extends Object> predicate, SuspendContinuation<? super Integer> $completion) {
      return FlowKt__CountKt.count($this$count, predicate, $completion);
   }

   /**
    * c, d, e, f, g and h each forward to a different FlowKt__ReduceKt method, and the letters do
    * not line up (c calls a, d calls b, and so on). Check the target before swapping one for
    * another.
    */
   public static final <T> Object c(FlowStream<? extends T> flow, SuspendContinuation<? super T> $completion) {
      return FlowKt__ReduceKt.a(flow, $completion);
   }

   public static final <T> Object c(FlowStream<? extends T> flow, TwoArgFunction<? super T, ? super SuspendContinuation<? super Boolean>, ? extends Object> predicate, SuspendContinuation<? super T> $completion) {
      return FlowKt__ReduceKt.a(flow, predicate, $completion);
   }

   public static final <T> Object d(FlowStream<? extends T> flow, SuspendContinuation<? super T> $completion) {
      return FlowKt__ReduceKt.b(flow, $completion);
   }

   public static final <T> Object d(FlowStream<? extends T> flow, TwoArgFunction<? super T, ? super SuspendContinuation<? super Boolean>, ? extends Object> predicate, SuspendContinuation<? super T> $completion) {
      return FlowKt__ReduceKt.b(flow, predicate, $completion);
   }

   public static final <T> Object e(FlowStream<? extends T> flow, SuspendContinuation<? super T> $completion) {
      return FlowKt__ReduceKt.c(flow, $completion);
   }

   public static final <T> Object f(FlowStream<? extends T> flow, SuspendContinuation<? super T> $completion) {
      return FlowKt__ReduceKt.d(flow, $completion);
   }

   public static final <T> Object g(FlowStream<? extends T> flow, SuspendContinuation<? super T> $completion) {
      return FlowKt__ReduceKt.e(flow, $completion);
   }

   public static final <T> Object h(FlowStream<? extends T> flow, SuspendContinuation<? super T> $completion) {
      return FlowKt__ReduceKt.f(flow, $completion);
   }

   public static final <T> Object a(FlowStream<? extends T> flow, FlowEmitter<? super T> collector, SuspendContinuation<? super Throwable> $completion) {
      return FlowKt__ErrorsKt.a(flow, collector, $completion);
   }

   /**
    * S may be a supertype of T, so the accumulated value can be wider than the elements.
    */
   public static final <S, T extends S> Object reduce(FlowStream<? extends T> $this$reduce, ThreeArgFunction<? super S, ? super T, ? super SuspendContinuation<? super S>, ? extends Object> operation, SuspendContinuation<? super S> $completion) {
      return FlowKt__ReduceKt.reduce($this$reduce, operation, $completion);
   }

   /**
    * Returns the same collection type C that was passed as destination.
    */
   public static final <T, C extends Collection<? super T>> Object toCollection(FlowStream<? extends T> $this$toCollection, C destination, SuspendContinuation<? super C> $completion) {
      return FlowKt__CollectionKt.toCollection($this$toCollection, destination, $completion);
   }

   /**
    * Differs from the a taking a predicate further down only by the function type: a
    * three-argument transform here, a two-argument predicate there.
    */
   public static final <T, R> FlowStream<R> a(FlowStream<? extends T> flow, ThreeArgFunction<? super FlowEmitter<? super R>, ? super T, ? super SuspendContinuation<? super UnitValue>, ? extends Object> transform) {
      return FlowKt__MergeKt.a(flow, transform);
   }

   /**
    * Also forwards to FlowKt__MergeKt.a. Overload resolution picks the variant taking a
    * two-argument function, not the one used by a above.
    */
   public static final <T, R> FlowStream<R> b(FlowStream<? extends T> flow, TwoArgFunction<? super T, ? super SuspendContinuation<? super R>, ? extends Object> transform) {
      return FlowKt__MergeKt.a(flow, transform);
   }

   /**
    * Both a overloads here go to FlowCollecting.collect. This one passes no per-element action.
    */
   public static final Object a(FlowStream<?> flow, SuspendContinuation<? super UnitValue> $completion) {
      return FlowCollecting.collect(flow, $completion);
   }

   public static final <T> Object a(FlowStream<? extends T> flow, TwoArgFunction<? super T, ? super SuspendContinuation<? super UnitValue>, ? extends Object> action, SuspendContinuation<? super UnitValue> $completion) {
      return FlowCollecting.collect(flow, action, $completion);
   }

   public static final <T> FlowStream<T> distinctUntilChanged(FlowStream<? extends T> $this$distinctUntilChanged) {
      return FlowKt__DistinctKt.distinctUntilChanged($this$distinctUntilChanged);
   }

   /**
    * Forwards to FlowKt__LimitKt, not FlowKt__MergeKt, despite sharing the name a with the
    * transform overload.
    */
   public static final <T> FlowStream<T> a(FlowStream<? extends T> flow, TwoArgFunction<? super T, ? super SuspendContinuation<? super Boolean>, ? extends Object> predicate) {
      return FlowKt__LimitKt.a(flow, predicate);
   }

   public static final <T> Object a(FlowEmitter<? super T> collector, ReceiveChannel<? extends T> channel, SuspendContinuation<? super UnitValue> $completion) {
      return FlowKt__ChannelsKt.a(collector, channel, $completion);
   }

   /**
    * Unlike the channel overload just above, this forwards to FlowCollecting.emitAll, not
    * FlowKt__ChannelsKt.
    */
   public static final <T> Object a(FlowEmitter<? super T> collector, FlowStream<? extends T> flow, SuspendContinuation<? super UnitValue> $completion) {
      return FlowCollecting.emitAll(collector, flow, $completion);
   }

   public static final void a(FlowEmitter<?> collector) {
      FlowKt__EmittersKt.a(collector);
   }

   /**
    * Both delays are in milliseconds and are passed on without checks.
    */
   public static final ReceiveChannel<UnitValue> a(TaskScope scope, long initialDelayMillis, long delayMillis) {
      return FlowKt__DelayKt.a(scope, initialDelayMillis, delayMillis);
   }

   /**
    * Untyped overload. mask and marker go through unchanged.
    */
   public static ReceiveChannel a(TaskScope scope, long initialDelayMillis, long delayMillis, int mask, Object marker) {
      return FlowKt__DelayKt.a(scope, initialDelayMillis, delayMillis, mask, marker);
   }

   public static final <T> FlowStream<T> a(TwoArgFunction<? super FlowEmitter<? super T>, ? super SuspendContinuation<? super UnitValue>, ? extends Object> block) {
      return FlowBuilders.flow(block);
   }

   /**
    * Wraps exactly one value. Passing a collection yields a single element, not one per item.
    */
   public static final <T> FlowStream<T> a(T value) {
      return FlowBuilders.flowOf(value);
   }
}
