package com.renratro.android.obfuscated;

import java.util.Collection;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.channels.Channel;
import kotlinx.coroutines.channels.ReceiveChannel;
import kotlinx.coroutines.channels.TickerChannelsKt;
import kotlinx.coroutines.channels.TickerMode;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

/**
 * A stateless facade. Every method passes its arguments unchanged and in order to kotlinx
 * coroutines' own FlowKt facade and returns that result. The exceptions: the two ticker overloads
 * add the scope's context and the fixed-period mode for TickerChannelsKt.ticker, the untyped
 * overloads fill Kotlin's defaults themselves, and the collect taking an action goes through the
 * flow's own collect.
 */
public final class FlowKt {
   public static final <T> Flow<T> buffer(Flow<? extends T> $this$buffer, int capacity, BufferOverflow onBufferOverflow) {
      return kotlinx.coroutines.flow.FlowKt.buffer($this$buffer, capacity, onBufferOverflow);
   }

   /**
    * Untyped overload with Kotlin's default mask: bit 1 takes the default capacity (BUFFERED), bit
    * 2 the default overflow (SUSPEND), as the library's own buffer$default does (javac cannot call
    * that synthetic method). marker is unused.
    */
   public static Flow buffer(Flow flow, int capacity, BufferOverflow onBufferOverflow, int mask, Object marker) {
      if ((mask & 1) != 0) {
         capacity = Channel.BUFFERED;
      }
      if ((mask & 2) != 0) {
         onBufferOverflow = BufferOverflow.SUSPEND;
      }
      return kotlinx.coroutines.flow.FlowKt.buffer(flow, capacity, onBufferOverflow);
   }

   /**
    * Returns Object rather than Integer. The result's type is fixed only by $completion's type
    * parameter.
    */
   public static final <T> Object count(Flow<? extends T> $this$count, Continuation<? super Integer> $completion) {
      return kotlinx.coroutines.flow.FlowKt.count($this$count, $completion);
   }

   public static final <T> Object count(Flow<? extends T> $this$count, Function2<? super T, ? super Continuation<? super Boolean>, ? extends Object> predicate, Continuation<? super Integer> $completion) {
      return kotlinx.coroutines.flow.FlowKt.count($this$count, predicate, $completion);
   }

   /**
    * c, d, e, f, g and h each forward to a different terminal operator: c first, d firstOrNull,
    * e last, f lastOrNull, g single, h singleOrNull. Check the target before swapping one for
    * another.
    */
   public static final <T> Object c(Flow<? extends T> flow, Continuation<? super T> $completion) {
      return kotlinx.coroutines.flow.FlowKt.first(flow, $completion);
   }

   public static final <T> Object c(Flow<? extends T> flow, Function2<? super T, ? super Continuation<? super Boolean>, ? extends Object> predicate, Continuation<? super T> $completion) {
      return kotlinx.coroutines.flow.FlowKt.first(flow, predicate, $completion);
   }

   public static final <T> Object d(Flow<? extends T> flow, Continuation<? super T> $completion) {
      return kotlinx.coroutines.flow.FlowKt.firstOrNull(flow, $completion);
   }

   public static final <T> Object d(Flow<? extends T> flow, Function2<? super T, ? super Continuation<? super Boolean>, ? extends Object> predicate, Continuation<? super T> $completion) {
      return kotlinx.coroutines.flow.FlowKt.firstOrNull(flow, predicate, $completion);
   }

   public static final <T> Object e(Flow<? extends T> flow, Continuation<? super T> $completion) {
      return kotlinx.coroutines.flow.FlowKt.last(flow, $completion);
   }

   public static final <T> Object f(Flow<? extends T> flow, Continuation<? super T> $completion) {
      return kotlinx.coroutines.flow.FlowKt.lastOrNull(flow, $completion);
   }

   public static final <T> Object g(Flow<? extends T> flow, Continuation<? super T> $completion) {
      return kotlinx.coroutines.flow.FlowKt.single(flow, $completion);
   }

   public static final <T> Object h(Flow<? extends T> flow, Continuation<? super T> $completion) {
      return kotlinx.coroutines.flow.FlowKt.singleOrNull(flow, $completion);
   }

   public static final <T> Object a(Flow<? extends T> flow, FlowCollector<? super T> collector, Continuation<? super Throwable> $completion) {
      return kotlinx.coroutines.flow.FlowKt.catchImpl(flow, collector, $completion);
   }

   /**
    * S may be a supertype of T, so the accumulated value can be wider than the elements.
    */
   public static final <S, T extends S> Object reduce(Flow<? extends T> $this$reduce, Function3<? super S, ? super T, ? super Continuation<? super S>, ? extends Object> operation, Continuation<? super S> $completion) {
      return kotlinx.coroutines.flow.FlowKt.reduce($this$reduce, operation, $completion);
   }

   /**
    * Returns the same collection type C that was passed as destination.
    */
   public static final <T, C extends Collection<? super T>> Object toCollection(Flow<? extends T> $this$toCollection, C destination, Continuation<? super C> $completion) {
      return kotlinx.coroutines.flow.FlowKt.toCollection($this$toCollection, destination, $completion);
   }

   /**
    * Differs from the a taking a predicate further down only by the function type: a
    * three-argument transform here, a two-argument predicate there.
    */
   public static final <T, R> Flow<R> a(Flow<? extends T> flow, Function3<? super FlowCollector<? super R>, ? super T, ? super Continuation<? super Unit>, ? extends Object> transform) {
      return kotlinx.coroutines.flow.FlowKt.transformLatest(flow, transform);
   }

   /**
    * Forwards to mapLatest, which takes a two-argument function, while a above forwards to
    * transformLatest.
    */
   public static final <T, R> Flow<R> b(Flow<? extends T> flow, Function2<? super T, ? super Continuation<? super R>, ? extends Object> transform) {
      return kotlinx.coroutines.flow.FlowKt.mapLatest(flow, transform);
   }

   /**
    * Both a overloads here collect the flow. This one passes no per-element action.
    */
   public static final Object a(Flow<?> flow, Continuation<? super Unit> $completion) {
      return kotlinx.coroutines.flow.FlowKt.collect(flow, $completion);
   }

   /**
    * The facade's collect taking an action is hidden from Java, so the action is wrapped in a
    * FlowCollector and handed to the flow's own collect.
    */
   public static final <T> Object a(Flow<? extends T> flow, Function2<? super T, ? super Continuation<? super Unit>, ? extends Object> action, Continuation<? super Unit> $completion) {
      return flow.collect((value, continuation) -> action.invoke(value, continuation), $completion);
   }

   public static final <T> Flow<T> distinctUntilChanged(Flow<? extends T> $this$distinctUntilChanged) {
      return kotlinx.coroutines.flow.FlowKt.distinctUntilChanged($this$distinctUntilChanged);
   }

   /**
    * Forwards to dropWhile, not transformLatest, despite sharing the name a with the transform
    * overload.
    */
   public static final <T> Flow<T> a(Flow<? extends T> flow, Function2<? super T, ? super Continuation<? super Boolean>, ? extends Object> predicate) {
      return kotlinx.coroutines.flow.FlowKt.dropWhile(flow, predicate);
   }

   public static final <T> Object a(FlowCollector<? super T> collector, ReceiveChannel<? extends T> channel, Continuation<? super Unit> $completion) {
      return kotlinx.coroutines.flow.FlowKt.emitAll(collector, channel, $completion);
   }

   /**
    * Like the channel overload just above, this forwards to emitAll, here with a flow as the
    * source.
    */
   public static final <T> Object a(FlowCollector<? super T> collector, Flow<? extends T> flow, Continuation<? super Unit> $completion) {
      return kotlinx.coroutines.flow.FlowKt.emitAll(collector, flow, $completion);
   }

   public static final void a(FlowCollector<?> collector) {
      kotlinx.coroutines.flow.FlowKt.ensureActive(collector);
   }

   /**
    * Both delays are in milliseconds and are passed on without checks. The first is the period,
    * the second the delay before the first tick.
    */
   public static final ReceiveChannel<Unit> a(CoroutineScope scope, long delayMillis, long initialDelayMillis) {
      return TickerChannelsKt.ticker(delayMillis, initialDelayMillis, scope.getCoroutineContext(), TickerMode.FIXED_PERIOD);
   }

   /**
    * Untyped overload with Kotlin's default mask: bit 2 makes the initial delay equal the period,
    * the default of the typed overload. marker is unused.
    */
   public static ReceiveChannel a(CoroutineScope scope, long delayMillis, long initialDelayMillis, int mask, Object marker) {
      if ((mask & 2) != 0) {
         initialDelayMillis = delayMillis;
      }
      return TickerChannelsKt.ticker(delayMillis, initialDelayMillis, scope.getCoroutineContext(), TickerMode.FIXED_PERIOD);
   }

   public static final <T> Flow<T> a(Function2<? super FlowCollector<? super T>, ? super Continuation<? super Unit>, ? extends Object> block) {
      return kotlinx.coroutines.flow.FlowKt.flow(block);
   }

   /**
    * Wraps exactly one value. Passing a collection yields a single element, not one per item.
    */
   public static final <T> Flow<T> a(T value) {
      return kotlinx.coroutines.flow.FlowKt.flowOf(value);
   }
}
