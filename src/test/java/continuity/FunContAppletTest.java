/*
 * Drives a FunContApplet built by init() through its own widgets and checks the fields, labels,
 * timer and windows it exposes. Every action runs on the Swing event thread through the edt
 * helpers, which block until the action has finished, so each assertion sees the state it leaves
 * behind. Each test gets a fresh applet from start, and stop halts the timer and disposes every
 * window so that no frame or dialog carries over into the next test.
 */
package continuity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The jobs of the window, run through FunContApplet as init() builds it, on the event thread. */
public class FunContAppletTest {

    private FunContApplet app;

    /**
     * invokeAndWait makes the test thread wait until the runnable has run on the event thread; it
     * must not itself be called from the event thread.
     */
    private void edt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    /**
     * The AtomicReference carries the value computed on the event thread back to the test thread,
     * and checked exceptions are wrapped so that the Runnable can rethrow them.
     */
    private <T> T edt(Callable<T> c) throws Exception {
        AtomicReference<T> result = new AtomicReference<>();
        edt(() -> {
            try {
                result.set(c.call());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        return result.get();
    }

    @Before
    public void start() throws Exception {
        app = new FunContApplet();
        // init builds Swing components, so it runs on the event thread like every other call.
        edt(() -> app.init());
    }

    @After
    public void stop() throws Exception {
        edt(() -> {
            // The timer is stopped before the windows go, so no animation tick runs against
            // disposed frames; the loop also catches chooser dialogs and message frames.
            app.timer.stop();
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
        });
    }

    @Test
    public void functionListRedrawsGraphAndTitle() throws Exception {
        // Going from index 6 down to 0 means each call selects a different entry from the one
        // before it.
        for (int i = 6; i >= 0; i--) {
            final int k = i;
            edt(() -> app.funChoice.setSelectedIndex(k));
            assertEquals(app.funarr[i], app.fun);
            // "<html>" is six characters long, so the expected title replaces the function's own
            // html prefix with "<html>f(x)=".
            assertEquals("<html>f(x)=" + app.funarr[i].getString().substring(6), edt(() -> app.titleLabel.getText()));
        }
        assertEquals(7, app.funChoice.getItemCount());
    }

    @Test
    public void sequenceListChangesSequence() throws Exception {
        assertEquals(5, app.seqChoice.getItemCount());
        for (int i = 4; i >= 0; i--) {
            final int k = i;
            edt(() -> app.seqChoice.setSelectedIndex(k));
            assertEquals(app.seqarr[i], app.seq);
        }
        // Both steps run in one event-thread batch, so the first term shown belongs to the fifth
        // sequence.
        edt(() -> {
            app.seqChoice.setSelectedIndex(4);
            app.next.doClick();
        });
        // (-1)^1/1 = -1.
        assertEquals(-1.0, app.funPic.getXCoord(), 0); // (-1)^n/n at n = 1
    }

    @Test
    public void pointAShiftsSequencesAndFallsBackToZero() throws Exception {
        edt(() -> {
            app.aField.setText("0.5");
            // postActionEvent fires the field's action listeners as pressing Enter would.
            app.aField.postActionEvent();
        });
        assertEquals("<html>0.5+1/n</html>", app.seqChoice.getItemAt(0));
        // With a = 0.5 the first sequence is 0.5+1/n, whose first term is 0.5+1 = 1.5, and the
        // limit point moves to x = 0.5.
        assertEquals(1.5, app.seq.xTerm(1), 1e-12);
        assertEquals(0.5, app.fun.getLimitx(), 0);
        assertEquals(app.fun.val(0.5), app.fun.getLimity(), 0);

        edt(() -> {
            // Text that is not a number is expected to reset the field to "0.0" and put the
            // sequences back around 0.
            app.aField.setText("abc");
            app.aField.postActionEvent();
        });
        assertEquals("0.0", app.aField.getText());
        assertEquals("<html>1/n</html>", app.seqChoice.getItemAt(0));
        assertEquals(0.0, app.fun.getLimitx(), 0);
    }

    @Test
    public void nextPointShowsTermsInTurn() throws Exception {
        // The counter starts at 1: the first press shows 1/1 = 1, the second shows 1/2 = 0.5, and
        // n has then moved on to 3, the next term to show.
        edt(() -> app.next.doClick());
        assertEquals(1.0, app.funPic.getXCoord(), 0);
        edt(() -> app.next.doClick());
        assertEquals(0.5, app.funPic.getXCoord(), 0);
        assertEquals(3, app.n);
    }

    @Test
    public void animateContinueAndReset() throws Exception {
        edt(() -> app.animate.doClick());
        // The timer changes n on the event thread, so n is read there, polling for up to five
        // seconds until three terms have been shown.
        long end = System.currentTimeMillis() + 5000;
        while (edt(() -> app.n) < 4 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(edt(() -> app.n) >= 4);

        // Pressing next during an animation is expected to pause the timer.
        edt(() -> app.next.doClick());
        assertFalse(app.timer.isRunning());
        int n = edt(() -> app.n);
        // cont is pressed and n is read in the same event-thread step, so no tick can run in
        // between, and cont must leave the count as it was.
        assertEquals(n, (int) edt(() -> {
            app.cont.doClick();
            return app.n;
        }));
        assertTrue(app.timer.isRunning());

        // Reset stops the animation and sets the counter back to 1.
        edt(() -> app.Reset.doClick());
        assertFalse(app.timer.isRunning());
        assertEquals(1, app.n);
    }

    @Test
    public void scaleButtonsAndLargestScaleMessage() throws Exception {
        // One yUp gives 128 and one xDown gives 32, which fits both scales starting at 64 and each
        // press doubling or halving.
        edt(() -> app.yUp.doClick());
        assertEquals(128, app.yaxisF.getScale(), 0);
        edt(() -> app.xDown.doClick());
        assertEquals(32, app.xaxisF.getScale(), 0);

        // Doubling from 128, 22 presses reach 2^29; the 23rd asks for 2^30, above 1073741822, the
        // largest scale Axis.setScale accepts in RulesTest, so the message frame opens and the
        // scale stays at 2^29.
        for (int i = 0; i < 23; i++) {
            edt(() -> app.yUp.doClick());
        }
        assertTrue(app.mFrame.isVisible());
        assertTrue(app.mPane.getText().contains("This is the largest scale we can manage."));
        assertEquals(1 << 29, app.yscale);
        assertEquals(1 << 29, app.yaxisF.getScale(), 0);

        edt(() -> app.MClose.doClick());
        assertFalse(app.mFrame.isVisible());
    }

    @Test
    public void arrowButtonsScrollTheGraph() throws Exception {
        // Each arrow press moves the centre by 0.25, and the edge labels follow the axis.
        edt(() -> app.right.doClick());
        assertEquals(0.25, app.xaxisF.getCentre(), 1e-12);
        edt(() -> app.down.doClick());
        assertEquals(-0.25, app.yaxisF.getCentre(), 1e-12);
        assertEquals(app.xaxisF.getMaxLabel(), app.xMaxLabel.getText());
    }

    @Test
    public void arrowKeysScrollTheGraph() throws Exception {
        edt(() -> app.next.doClick());
        String xMax = app.xMaxLabel.getText();
        String yMax = app.yMaxLabel.getText();
        edt(() -> {
            // The key events are sent straight to the next button, and right and up must scroll
            // just like the arrow buttons do.
            app.next.dispatchEvent(new KeyEvent(app.next, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED));
            app.next.dispatchEvent(new KeyEvent(app.next, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_UP, KeyEvent.CHAR_UNDEFINED));
        });
        assertEquals(0.25, app.xaxisF.getCentre(), 1e-12);
        assertEquals(0.25, app.yaxisF.getCentre(), 1e-12);
        assertNotEquals(xMax, app.xMaxLabel.getText());
        assertNotEquals(yMax, app.yMaxLabel.getText());
    }

    @Test
    public void sizeMenuChangesFonts() throws Exception {
        // The size items set fonts of 18, 22 and back to 14 points.
        edt(() -> app.bigItem.doClick());
        assertEquals(18, app.next.getFont().getSize());
        edt(() -> app.hugeItem.doClick());
        assertEquals(22, app.next.getFont().getSize());
        edt(() -> app.normItem.doClick());
        assertEquals(14, app.next.getFont().getSize());
    }

    /** Picks colour in the chooser dialog that the menu item opens, and presses OK. */
    private void pickColour(javax.swing.JMenuItem item, Color colour) throws Exception {
        // invokeLater is used because the chooser dialog is modal: with invokeAndWait the test
        // thread would wait until the dialog was closed, so it polls for up to five seconds for
        // the dialog to become visible instead.
        SwingUtilities.invokeLater(() -> item.doClick());
        JDialog dialog = null;
        long end = System.currentTimeMillis() + 5000;
        while (dialog == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isVisible()) {
                    dialog = (JDialog) w;
                }
            }
        }
        // A final copy is needed because the lambda cannot capture the reassigned local.
        final JDialog d = dialog;
        edt(() -> {
            ((JColorChooser) find(d, JColorChooser.class, null)).setColor(colour);
            ((JButton) find(d, JButton.class, "OK")).doClick();
        });
        // The empty step lets the rest of the menu action, queued behind the closing dialog,
        // finish before the assertions run.
        edt(() -> { });
    }

    /**
     * Searches depth first and returns the first match; when text is given the match is cast to
     * JButton, so text works only for button lookups.
     */
    private static Component find(Container c, Class<?> type, String text) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child) && (text == null || text.equals(((JButton) child).getText()))) {
                return child;
            }
            if (child instanceof Container) {
                Component found = find((Container) child, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void coloursMenuRefusesTheBackgroundColour() throws Exception {
        // White matches the white background, so the highlight stays yellow; blue is accepted, and
        // then blue is refused as a background because it matches the highlight.
        pickColour(app.highItem, Color.white);
        assertEquals(Color.yellow, app.high);
        pickColour(app.highItem, Color.blue);
        assertEquals(Color.blue, app.high);
        pickColour(app.backItem, Color.blue);
        assertEquals(Color.white, app.back);
        pickColour(app.foreItem, Color.green);
        // The foreground colour is stored as six hex digits.
        assertEquals("00ff00", app.tCol);
    }

    @Test
    public void fileMenuShowFunctionAndExit() throws Exception {
        // The show item toggles the title on and off.
        edt(() -> app.showItem.doClick());
        assertFalse(app.titleLabel.isVisible());
        edt(() -> app.showItem.doClick());
        assertTrue(app.titleLabel.isVisible());

        edt(() -> app.animate.doClick());
        // Exiting during an animation must dispose the plot frame and stop the timer.
        edt(() -> app.exitItem.doClick());
        assertFalse(app.aFrame.isDisplayable());
        assertFalse(app.timer.isRunning());
    }

    @Test
    public void closingThePlotWindowStopsTheAnimation() throws Exception {
        edt(() -> app.animate.doClick());
        edt(() -> app.aFrame.dispatchEvent(new WindowEvent(app.aFrame, WindowEvent.WINDOW_CLOSING)));
        // The empty step runs anything the closing handler queued before the checks.
        edt(() -> { });
        assertFalse(app.aFrame.isDisplayable());
        assertFalse(app.timer.isRunning());
    }

    @Test
    public void helpOpensInformationAndCloses() throws Exception {
        // The help frame must mention the arrow keys and close with its button.
        edt(() -> app.helpItem.doClick());
        assertTrue(app.hFrame.isVisible());
        assertTrue(app.helpPane.getText().contains("arrow keys"));
        edt(() -> app.HClose.doClick());
        assertFalse(app.hFrame.isVisible());
    }
}
