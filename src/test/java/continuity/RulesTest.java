/*
 * Checks the rules beneath the window without opening it: Function values, points and plots, Axis
 * scales and labels, and Sequence terms and html text. Drawing goes into off-screen BufferedImages
 * that are then read pixel by pixel. The plot tests use withAxes, where both axes run from -5 to 5
 * over 400 pixels, so one unit is 40 pixels and 0 falls at pixel 200.
 */
package continuity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import org.junit.Test;

/** The rules the window's jobs rest on: function pieces and plots, axis scales, sequence terms. */
public class RulesTest {

    /**
     * getPoint and the pixel checks below rely on these 40 pixels to a unit with the origin at
     * pixel 200.
     */
    private static Function withAxes(Function f) {
        f.setAxes(new Axis(0, -5, 5, 400, 400), new Axis(1, -5, 5, 400, 400));
        return f;
    }

    @Test
    public void valPicksThePieceThatOwnsEachBreakpoint() {
        // The boolean tells which side owns the breakpoint: true gives x = 1 to the left piece x
        // (value 1), false gives it to the right piece x+10 (value 11).
        Function closed = new Function(2, new double[] {1}, new boolean[] {true}, new String[] {"x", "x+10"}, true);
        Function open = new Function(2, new double[] {1}, new boolean[] {false}, new String[] {"x", "x+10"}, true);
        assertEquals(1, closed.val(1), 0);
        assertEquals(11, open.val(1), 0);
        assertEquals(0.5, open.val(0.5), 0);
        assertEquals(11.5, closed.val(1.5), 1e-12);

        // A single-point middle piece, as in sin(1/x) with 0 at x = 0.
        Function point = new Function(3, new double[] {0, 0}, new boolean[] {false, true}, new String[] {"sin(1/x)", "0", "sin(1/x)"}, true);
        assertEquals(0, point.val(0), 0);
        assertEquals(Math.sin(2), point.val(0.5), 1e-12);
        assertEquals(Math.sin(-2), point.val(-0.5), 1e-12);

        // A value that cannot be computed gives 0.
        assertEquals(0, new Function("1/(x-1)", false).val(1), 0);
    }

    @Test
    public void getPointHidesValuesThatCannotBeShown() {
        // The third entry of getPoint is 1 for a point that can be shown and 0 otherwise; at x =
        // 2, 1/(2-1) = 1 gives pixel x 200+2·40 = 280 and pixel y 200-1·40 = 160, since screen y
        // grows downward.
        Function f = withAxes(new Function("1/(x-1)", false));
        assertEquals(1, f.getPoint(0.0)[2]);
        assertEquals(0, f.getPoint(1.0)[2]);
        assertEquals(0, withAxes(new Function("sqrt(x)", true)).getPoint(-1.0)[2]);
        int[] pt = f.getPoint(2.0);
        assertEquals(200 + 80, pt[0]);
        assertEquals(200 - 40, pt[1]);
    }

    /**
     * Counts the pixels that plotting in black leaves non-white.
     */
    private static int drawn(Function f) {
        BufferedImage img = new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB);
        Graphics g = img.getGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, 400, 400);
        g.setColor(Color.black);
        f.plotFunction(g);
        int count = 0;
        for (int x = 0; x < 400; x++) {
            for (int y = 0; y < 400; y++) {
                if (img.getRGB(x, y) != Color.white.getRGB()) {
                    count++;
                }
            }
        }
        return count;
    }

    @Test
    public void plotFunctionDrawsFunctionsThatAreNotContinuous() {
        // More than 150 pixels means a curve was drawn across the jump at x = 1 and across the
        // steps of floor(2x), not just a few dots.
        assertTrue(drawn(withAxes(new Function("1/(x-1)", false))) > 150);
        assertTrue(drawn(withAxes(new Function("floor(2x)", false))) > 150);
    }

    @Test
    public void plotFunctionCirclesTheEndpointThatAnOpenBreakpointExcludes() {
        // The open breakpoint gives x = 1 to x+2, so the piece x stops short of (1, 1); a new
        // image is all black, so any non-zero pixel was drawn.
        Function f = withAxes(new Function(2, new double[] {1}, new boolean[] {false}, new String[] {"x", "x+2"}, true));
        BufferedImage img = new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB);
        f.plotFunction(img.getGraphics());
        // The hollow dot of the piece x around (1.025, 1.025), pixel (241, 159), has its top at y 157.
        assertNotEquals(0, img.getRGB(241, 157) & 0xffffff);
    }

    @Test
    public void plainDescriptionOfPieces() {
        // Pi is printed as π, and each piece is followed by its range: closed at -1 gives <=, open
        // at 1 gives < on the left and >= on the right.
        Function f = new Function(3, new double[] {-1, 1}, new boolean[] {true, false}, new String[] {"2 pi x", "x^2", "x"}, true);
        assertEquals("2 \u03c0 x (x<=-1.0),x^2(-1.0<x<1.0),x(x>=1.0),", f.getPString());
    }

    @Test
    public void canvasPaintsItsBackground() {
        FunctionCanvas canvas = new FunctionCanvas(Color.white, Color.yellow);
        canvas.setAxes(new Axis(0, -5, 5, 400, 400), new Axis(1, -5, 5, 400, 400));
        canvas.setFunction(withAxes(new Function("x", true)));
        canvas.setSize(400, 400);
        BufferedImage img = new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB);
        canvas.paintComponent(img.getGraphics());
        // Pixel (10, 10) is x = -4.75, whose point on y = x falls at pixel y 390, so only the
        // background can colour it.
        assertEquals(Color.white.getRGB(), img.getRGB(10, 10));
    }

    /**
     * The timeout fails the test if drawing an axis with scale 0 does not return within five
     * seconds.
     */
    @Test(timeout = 5000)
    public void axisTicksAndLabels() {
        BufferedImage img = new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB);
        Graphics g = img.getGraphics();
        // Over twice the length in range gives scale 0, so ticks under half a pixel apart.
        new Axis(0, -500, 500, 400, 400).drawAxis(0, 200, g);
        new Axis(1, -500, 500, 400, 400).drawAxis(200, 0, g);

        Axis axis = new Axis(0, -5, 5, 400, 400);
        // Drawing labels before any have been added must pass without error.
        axis.drawLabels(0, 100, g);
        axis.addLabel("a", 1);
        axis.addLabel("b", -1);
        axis.drawLabels(0, 100, g);
        // Label "a" at 1 lands on pixel 200+40 = 240 and "b" at -1 on 160, on a black image.
        assertNotEquals(0, img.getRGB(240, 100) & 0xffffff);
        assertNotEquals(0, img.getRGB(160, 100) & 0xffffff);
    }

    @Test
    public void setScaleKeepsCentreWithinLimits() {
        Axis axis = new Axis(0, -5, 5, 400, 400);
        // Scales of 1 and 1073741823 are refused and leave the scale at 400/10 = 40.
        assertFalse(axis.setScale(1));
        assertFalse(axis.setScale(1073741823));
        assertEquals(40, axis.getScale(), 0);
        assertTrue(axis.setScale(2));
        assertTrue(axis.setScale(1073741822));
        axis.setCentre(1);
        // With centre 1 and scale 20 the axis spans 200/20 = 10 units each side: from -9 to 11.
        assertTrue(axis.setScale(20));
        assertEquals(-9, axis.getMin(), 1e-12);
        assertEquals(11, axis.getMax(), 1e-12);
    }

    @Test
    public void sequenceTermsAndText() {
        assertEquals(1 / (2 * Math.PI), new Sequence("1/(2 pi n)").xTerm(1), 1e-12);
        // At n = 2, 4n+1 = 9, so the term is 2/(9π).
        assertEquals(2 / (Math.PI * 9), new Sequence("2/(pi(4n+1))").xTerm(2), 1e-12);
        assertEquals(-1.0 / 3, new Sequence("(-1)^n/n").xTerm(3), 1e-12);
        // A power of n becomes <sup>, and pi becomes &#960.
        assertEquals("<html>(-1)<sup>n</sup>/n</html>", new Sequence("(-1)^n/n").getString());
        assertEquals("<html>2/(&#960(4n+1))</html>", new Sequence("2/(pi(4n+1))").getString());
    }
}
