/*
 * Robolectric tests for TaskHandler's host-side roles: forwarding platform view calls to the
 * controller holding the view, answering channel messages, folding a flow, building client
 * entries, printing sudoku rows, opening a URI through a reused intent, and drawing random
 * numbers. Each test builds a handler for one role and checks real effects.
 */
package app.firebase

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MotionEvent
import android.view.View

import app.random.ThreadLocalRandomSource

import channel.MessageChannel

import client.ClientConfig
import client.ClientEntry

import factory.ValueHolder

import inject.ValueProvider

import io.flutter.plugin.common.StringCodec
import io.flutter.plugin.platform.n_2
import io.flutter.plugin.platform.o_2
import io.flutter.view.g_2

import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking

import messagereply.BinaryReply

import messaging.MessageHandler

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

import platformview.ResizeRequest
import platformview.ViewEvent
import platformview.ViewRequest

import solver.SolverRow
import solver.SolverState

import transform.StepFunction

import java.nio.ByteBuffer

/** Platform views, messages, flow, client factory, sudoku row, open URI, random. */
@RunWith(RobolectricTestRunner::class)
class HostJobsTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * Records, in order, each call a Probe receives and each resize callback, so they can be
     * compared with an expected list.
     */
    private val log = ArrayList<String>()

    /**
     * Inner, so it reaches the test's context and log. Logging instead of acting shows which view
     * each forwarded call reached.
     */
    inner class Probe(private val name: String) : View(context) {
        override fun clearFocus() {
            log += "$name clear"
        }

        override fun dispatchTouchEvent(event: MotionEvent) = log.add("$name touch")
    }

    @Test
    fun viewCallsReachTheControllerThatKnowsTheView() {
        val composed = n_2(context)
        val virtual = o_2(context)
        val handler = TaskHandler(3, composed, virtual)
        // Id 1 lives only with composed and id 2 only with virtual, so each call below shows which
        // controller served it.
        composed.F.views[1] = Probe("composed")
        virtual.M.views[2] = Probe("virtual")
        assertFalse(handler.k(1))
        assertTrue(handler.k(2))
        for (id in 1..2) {
            assertSame(if (id == 1) composed.g(1) else virtual.g(2), handler.g(id))
            handler.dispatchEvent(ViewEvent(id, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0)))
            handler.clearView(id)
            handler.updateView(id, View.LAYOUT_DIRECTION_RTL)
            handler.moveView(id, 5.0, 6.0)
            handler.resizeView(ResizeRequest(id, 10, 20)) { width, height -> log += "$id resized $width x $height" }
            assertEquals(View.LAYOUT_DIRECTION_RTL, handler.g(id)!!.rawLayoutDirection)
        }
        // Each view logs its touch before its clear, in call order. Only id 2 reports a resize,
        // with the requested 10 by 20.
        assertEquals(listOf("composed touch", "composed clear", "virtual touch", "virtual clear", "2 resized 10 x 20"), log)
        // moveView to 5, 6 moved the virtual view's x but left the composed view at 0.
        assertEquals(listOf(0f, 5f), listOf(composed.g(1)!!.x, virtual.g(2)!!.x))

        handler.dispose(1)
        handler.dispose(2)
        assertNull(composed.g(1) ?: virtual.g(2))
        // createView answers with the requested id as a Long.
        assertEquals(3L, handler.createView(ViewRequest(3)))
        handler.addView(ViewRequest(4))
        assertTrue(virtual.k(3) && virtual.k(4))

        val bridge = g_2()
        handler.c(bridge)
        assertSame(bridge, virtual.y.a)
        assertSame(bridge, composed.x.a)
        handler.n()
        assertNull(virtual.y.a ?: composed.x.a)
        handler.setSyncEnabled(true)
        assertTrue(virtual.H)
    }

    @Test
    fun messageIsDecodedHandledAndAnsweredOrAnsweredNullOnError() {
        var sent: ByteBuffer? = null
        val echo = TaskHandler(2, MessageChannel("chat", StringCodec), MessageHandler { message, reply -> reply.reply("re: $message") })
        // onMessage decodes the buffer with the channel's codec, gives the text to the handler and
        // encodes its answer into the reply.
        echo.onMessage(StringCodec.encodeMessage("hi"), BinaryReply { sent = it })
        assertEquals("re: hi", StringCodec.decodeMessage(sent))

        val failing = TaskHandler(2, MessageChannel("chat", StringCodec), MessageHandler { _, _ -> throw IllegalStateException("boom") })
        // A throwing handler gets a null reply, and the error is logged under the channel name
        // instead of escaping onMessage.
        failing.onMessage(StringCodec.encodeMessage("hi"), BinaryReply { log += "reply $it" })
        assertEquals(listOf("reply null"), log)
        assertEquals("Failed to handle message", ShadowLog.getLogsForTag("BasicMessageChannel#chat").single().msg)
    }

    @Test
    fun collectRunsTheStepOverTheUpstream() = runBlocking {
        val add: StepFunction = { total, value -> total as Int + value as Int }
        // The output is a running total: the first value passes unchanged, then 1+2=3, 3+3=6 and
        // 6+4=10.
        assertEquals(listOf(1, 3, 6, 10), TaskHandler(0, add, flowOf(1, 2, 3, 4)).toList())
        assertEquals(emptyList<Any?>(), TaskHandler(0, add, emptyFlow<Any?>()).toList())
        val failing: StepFunction = { _, _ -> throw IllegalStateException("step") }
        // An exception from the step ends collection and reaches the caller with its message.
        assertEquals("step", runCatching { TaskHandler(0, failing, flowOf(1, 2)).toList() }.exceptionOrNull()!!.message)
    }

    @Test
    fun factoryMakesANewClientEntryEachTime() {
        val config = ClientConfig()
        val factory = TaskHandler(0, ValueProvider { config }, ValueHolder(context))
        val entry = factory.get() as ClientEntry
        assertSame(context, entry.context)
        assertSame(config, entry.config)
        // Each call makes a new entry, though the config inside is the same object.
        assertNotSame(entry, factory.get())
    }

    @Test
    fun sudokuRowPrintsItsNineValues() {
        val row = SolverRow(intArrayOf(1, 2, 3, 4, 5, 6, 7, 8, 9))
        // The row's values in brackets, each after a space, then the row's own default text.
        assertEquals("[ 1 2 3 4 5 6 7 8 9 ] $row", TaskHandler(10, null, row).toString())
        assertEquals("[ ] null", TaskHandler(SolverState(arrayOf(row))).toString())
    }

    @Test
    fun openUriStartsTheReusedIntentWithOptions() {
        val handler = TaskHandler()
        // Starting an activity from the application context needs FLAG_ACTIVITY_NEW_TASK. The
        // handler reuses this intent for each URI.
        handler.owner = Intent(Intent.ACTION_VIEW).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        handler.delegate = Bundle().apply { putString("option", "on") }
        val shadow = shadowOf(RuntimeEnvironment.getApplication())
        handler.openUri(context, Uri.parse("https://example.org/a"))
        val started = shadow.nextStartedActivityForResult
        assertEquals(Uri.parse("https://example.org/a"), started.intent.data)
        assertEquals("on", started.options.getString("option"))
        handler.openUri(context, Uri.parse("https://example.org/b"))
        assertSame(started.intent, shadow.nextStartedActivity)
        // The second call set new data on the same Intent object, so the first captured intent now
        // shows the second address.
        assertEquals(Uri.parse("https://example.org/b"), started.intent.data)
    }

    @Test
    fun randomDrawsEveryValueInRange() {
        val random = ThreadLocalRandomSource()
        // 400 draws from nextInt(0, 8) should hit each of the eight values 0 to 7, since the upper
        // bound is exclusive.
        assertEquals((0..7).toSet(), List(400) { random.nextInt(0, 8) }.toSet())
        assertTrue(List(100) { random.nextDouble() }.all { it >= 0 && it < 1 })
    }
}
