/*
 * Builds a Swing program for exploring continuity through sequences: the user picks a function, a
 * sequence and a point a, and a plot frame shows terms of the sequence and their images under the
 * function. init builds everything. It parses built-in lists of sequences and functions, creates
 * the controls and windows, then applies colours and fonts. Every user action arrives in
 * actionPerformed, itemStateChanged or keyPressed. These handlers change shared state (axes,
 * scales, a, current sequence and function, term index n) and then call update, which re-reads a,
 * pushes the limit values to the sequence, FSequence and function, refreshes the axis labels and
 * repaints. A Swing Timer plots one term per tick, at most 100 per run.
 */
package continuity;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.Timer;
import javax.swing.border.Border;

/**
 * This object is the listener for its own buttons, menu items, combo boxes, text field, timer,
 * keys and window moves. Each handler tells controls apart by comparing the event source with the
 * fields below, so every control must exist before it is registered.
 */
public class FunContApplet extends JFrame implements ActionListener,
        ItemListener, MouseListener, KeyListener, ComponentListener {

    Graphics g;
    Cursor hand, def;
    /**
     * initframe overwrites both with the plot frame's starting size.
     */
    Dimension dim, olddim;

    JButton Reset, HClose, MClose, yUp, yDown, xUp, xDown, up, down, right,
            left, animate, next, cont;
    /**
     * Glyphs for the four arrow buttons and the epsilon sign; initframe turns the arrows into
     * button labels.
     */
    Character upC, downC, rightC, leftC, eps;
    JLabel xSc, ySc, aLabel, sLabel, fLabel, titleLabel,
                xMinLabel, xMaxLabel, yMinLabel, yMaxLabel;
    JTextField aField;
    JComboBox seqChoice, funChoice;
    JPanel acontrol, spanel, gcontrol, scontrol, s1control, s2control,
            s3control, picPanel, funPanel, titlePanel, leftPanel, botPanel;

    JEditorPane helpPane, mPane;
    JMenuBar mBar;
    JMenu fileMenu, helpMenu, sizeMenu, colMenu;
    JMenuItem exitItem, helpItem, normItem, bigItem, hugeItem,
                backItem, foreItem, highItem, h2Item;
    JCheckBoxMenuItem showItem;
    JFrame aFrame, hFrame, mFrame;
    FunctionCanvas funPic;

    Font f1, f2;
    /**
     * sp is the step handed to Axis.changeRange by the arrow buttons and keys. n is the index of
     * the next sequence term to plot, starting at 1. count counts timer ticks in the current run
     * and is capped at 100.
     */
    int sizeChosen, width, height, xscale, yscale, sp, n, count;
    double ech;
    /**
     * a is the point under study; update re-reads it from aField on each call, so the text field
     * is what decides its value.
     */
    double epsilon, a;
    Color back, fore, high, high2;
    /**
     * tCol is the foreground colour as six hex digits, built by colours and used in the HTML of
     * alert and addHelp. message is shared by both, so addHelp overwrites any text set for an
     * alert.
     */
    String message, tCol;

    Axis xaxisF, yaxisF;
    /**
     * oldseqarr keeps the sequences as parsed, so resetSeqs can build shifted copies from them
     * without stacking one shift on another.
     */
    Sequence seqarr[], oldseqarr[];
    Function funarr[];
    Sequence seq;
    /**
     * fSeq pairs the current sequence with the current function; update and resetSeqs re-attach
     * both and set its limit to fun.val(a).
     */
    FSequence fSeq;
    Function fun;
    Timer timer;
    int delay;

    /**
     * Call order matters because later steps read fields set by earlier ones. getSequences fills
     * seqarr and funarr, which setSControl lists. setGControl and setSControl create the panels
     * that initframe lays out. initframe creates mFrame, funPanel and the arrow buttons that
     * colours and fonts touch.
     */
    public void init() {

        g = getGraphics();

        width = 300;
        height = 300;

        xscale = 64;
        yscale = 64;
        sp = 1;
        a = 0.0;
        n = 1;
        count = 0;

        // Both axes get scale 64 right away; Reset and a change of function return to this same
        // value.
        xaxisF = new Axis(0, -1.5, 1.5, 600, 600);
        yaxisF = new Axis(1, -1.5, 1.5, 600, 600);
        xaxisF.setScale(xscale);
        yaxisF.setScale(yscale);

        // Runs after the axes exist because getSequences hands them to each parsed Function; it
        // also makes the first sequence and function current and builds fSeq.
        getSequences();
        xaxisF.setCentre(0.0);
        yaxisF.setCentre(0.0);

        // Colours and size are set here, before the canvas below takes back and high and before
        // setFontSize(sizeChosen) reads sizeChosen.
        initChoices();

        // fSeq was built from the sequence alone; this attaches the current function.
        fSeq.setFunction(fun);

        message = "Hello";
        dim = new Dimension(800, 400);
        olddim = new Dimension(800, 400);
        upC = new Character('\u21D1');
        downC = new Character('\u21D3');
        rightC = new Character('\u21D2');
        leftC = new Character('\u21D0');

        eps = new Character('\u03B5');

        // The canvas starts with the default background and highlight; colours later pushes all
        // four colours to it through its setters.
        funPic = new FunctionCanvas(back, high);
        funPic.setAxes(xaxisF, yaxisF);
        funPic.setFunction(fun);

        aFrame = new JFrame("Continuity and sequences");
        hFrame = new JFrame("Information");
        helpPane = new JEditorPane();
        helpPane.setEditable(false);
        helpPane.setContentType("text/html");
        hFrame.getContentPane().add(new JScrollPane(helpPane));
        hFrame.setSize(700, 500);
        hFrame.setResizable(true);
        hFrame.setVisible(false);
        getContentPane().setBackground(Color.white);
        // These two only build panels; initframe places them, so both must run before it.
        setGControl();
        setSControl();
        f1 = new Font("SansSerif", Font.BOLD, 14);
        f2 = new Font("SansSerif", Font.PLAIN, 14);
        getContentPane().setBackground(back);
        HClose = new JButton("Close");
        HClose.setMnemonic('c');
        HClose.addActionListener(this);
        MClose = new JButton("Close");
        MClose.setMnemonic('c');
        MClose.addActionListener(this);
        
        initframe();

        delay = 50;
        // The timer calls actionPerformed with itself as source every 50 ms, with the first tick
        // at once. Coalescing merges queued ticks when handling falls behind, so a slow repaint
        // does not cause a burst of points.
        timer = new Timer(delay, this);
        timer.setInitialDelay(0);
        timer.setCoalesce(true);

        // setFontSize and fonts need every labelled control, which exists only after initframe has
        // run.
        setFontSize(sizeChosen);
        fonts();
        colours();

        getContentPane().addComponentListener(this);
        
        // Each window is disposed when closed instead of ending the program.
        aFrame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        mFrame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        hFrame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

        aFrame.addComponentListener(this);
        mFrame.addComponentListener(this);
        hFrame.addComponentListener(this);
        // Once the plot frame is closed, the timer's ticks would keep the program running.
        aFrame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                timer.stop();
            }
        });

        hFrame.getContentPane().add("South", HClose);
        mFrame.getContentPane().add("South", MClose);

        addMouseListener(this);
        // The arrow keys reach keyPressed from whichever button has the focus.
        for (JButton b : new JButton[] {up, down, right, left, animate, cont, next, Reset, yUp, yDown, xUp, xDown}) {
            b.addKeyListener(this);
        }

    }

    // for mouse listener
    @Override
    public void mouseClicked(MouseEvent e) {
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }

    @Override
    public void mousePressed(MouseEvent e) {
    }

    @Override
    public void mouseReleased(MouseEvent e) {
    }

    // methods for component listener
    @Override
    public void componentHidden(ComponentEvent e) {
        // When the message or help frame is hidden, it is disposed. The plot frame is then hidden
        // and shown again around update, so it comes back into view with fresh labels.
        if (e.getSource() == mFrame) {
            mFrame.dispose();
            aFrame.setVisible(false);
            update();
            aFrame.setVisible(true);

        }
        if (e.getSource() == hFrame) {
            hFrame.dispose();
            aFrame.setVisible(false);
            update();
            aFrame.setVisible(true);
        }
        

    }

    @Override
    public void componentMoved(ComponentEvent e) {
        // Moving any component this listens to (this content pane, or the plot, message or help
        // frame) recomputes labels and repaints through update.
        update();
    }

    @Override
    public void componentResized(ComponentEvent e) {
    }

    @Override
    public void componentShown(ComponentEvent e) {

    }

    // for key listener
    @Override
    public void keyTyped(KeyEvent event) {
    }

    @Override
    public void keyReleased(KeyEvent event) {
    }

    @Override
    public void keyPressed(KeyEvent event) {
        
        // Only the key code is read, so an arrow key acts whether or not a modifier is held; any
        // other key still leads to update.
        int code = event.getKeyCode();
        
        // Each arrow key shifts the view by sp like the arrow buttons, but without stopping the
        // timer.
        if (code == KeyEvent.VK_RIGHT) {
            xaxisF.changeRange(sp);
        }
        if (code == KeyEvent.VK_LEFT) {
            xaxisF.changeRange(-sp);
        }
        if (code == KeyEvent.VK_UP) {
            yaxisF.changeRange(sp);
        }
        if (code == KeyEvent.VK_DOWN) {
            yaxisF.changeRange(-sp);
        }

        update();

    }

    /**
     * Clears only the tick counter, not n. Continue therefore resumes at the next unseen term,
     * while Animate sets n to 1 before calling this.
     */
    public synchronized void startFlowing() {
        count = 0;
        if (!timer.isRunning()) {
            timer.start();
        }
    }

    /**
     * Stops the timer, clears the counter, and hides and clears the plotted points; resetting n is
     * left to the caller.
     */
    public synchronized void stopFlowing() {
        if (timer.isRunning()) {
            timer.stop();
        }
        count = 0;
        funPic.setShowSeq(false);
        funPic.resetPoints();
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // Animate restarts from the first term: stopping clears the old points, n goes back to 1,
        // then the timer starts.
        if (event.getSource() == animate) {
            stopFlowing();
            n = 1;
            startFlowing();
        }

        // Next point plots one term per click. It stops a running animation, plots term n and
        // advances n, so clicking after an animation carries on where the timer stopped.
        if (event.getSource() == next) {
            if (timer.isRunning()) {
                timer.stop();
            }

            funPic.setX(seq.xTerm(n));

            funPic.setShowSeq(true);
            n++;

            update();
        }

        // Each tick plots term n and advances both n and count. Once count reaches 100, further
        // ticks change nothing until Animate or Continue clears count. Example: Animate sets n to
        // 1, so one run plots terms 1 to 100 and leaves n at 101.
        if (event.getSource() == timer) {
            if ((count < 100) && (timer.isRunning())) {
                funPic.setX(seq.xTerm(n));
                funPic.setShowSeq(true);
                count++;
                n++;

                update();
            }
        }

        // Continue keeps n, so the new run picks up after the last plotted term.
        if (event.getSource() == cont) {
            startFlowing();
        }

        // Reset restores scale 64 on both axes and step 1, restarts at term 1, and builds a fresh
        // FSequence for the current sequence; update attaches the function to it. The scroll
        // position of the axes is left as it is.
        if (event.getSource() == Reset) {
            xscale = 64;
            yscale = 64;
            xaxisF.setScale(xscale);
            yaxisF.setScale(yscale);
            sp = 1;
            n = 1;
            fSeq = new FSequence(seq);
            fSeq.setLimit(fun.val(a));
            fun.setLimitPts(a, fun.val(a));
            funPic.setShowSeq(false);
            funPic.resetPoints();
            stopFlowing();
            update();
        }

        // Pressing Enter in the a= field rebuilds every sequence around the new a and stops the
        // animation. update then re-reads the field and writes a back in Double form.
        if (event.getSource() == aField) {
            //re-set a, and reset sequences
            double olda = a;
            String temp = aField.getText();
            try {
                a = Double.valueOf(temp).doubleValue();
            } catch (NumberFormatException e) {
                a = olda;
            }
            resetSeqs();

            stopFlowing();

            update();
        }

        if (event.getSource() == HClose) {
            hFrame.dispose();
            update();
        }
        if (event.getSource() == MClose) {
            mFrame.dispose();
            update();
        }

        // Halving stops at 1: from 64, six presses reach 1, and further presses leave it there.
        // setScale is still called with the unchanged value.
        if (event.getSource() == yDown) {
            if (timer.isRunning()) {
                timer.stop();
            }
            if (yscale > 1) {
                yscale /= 2;
            }
            yaxisF.setScale(yscale);
            update();
        }
        // Doubling is tried on the axis first, and setScale reports whether it accepted the new
        // scale. On refusal yscale is halved back to its previous value and the message frame
        // opens instead of updating. Example: 64 becomes 128; if that is refused, yscale returns
        // to 64.
        if (event.getSource() == yUp) {
            if (timer.isRunning()) {
                timer.stop();
            }
            yscale *= 2;
            boolean ok = yaxisF.setScale(yscale);
            if (!ok) {
                yscale = yscale / 2;
                message = "This is the largest scale we can manage. Sorry!";
                alert();
            } else {
                update();
            }
        }

        // The same doubling rule as the y-axis Up button, including the rollback on refusal,
        // applied to xscale.
        if (event.getSource() == xUp) {
            if (timer.isRunning()) {
                timer.stop();
            }
            xscale *= 2;
            boolean ok = xaxisF.setScale(xscale);
            if (!ok) {
                xscale = xscale / 2;
                message = "This is the largest scale we can manage. Sorry!";
                alert();
            } else {
                update();
            }

        }
        // The same floor of 1 as the y-axis Down button.
        if (event.getSource() == xDown) {
            if (timer.isRunning()) {
                timer.stop();
            }
            if (xscale > 1) {
                xscale /= 2;
            }

            xaxisF.setScale(xscale);
            update();
        }
        // Each arrow button stops the animation, then shifts its axis through changeRange: up and
        // right by +sp, down and left by -sp.
        if (event.getSource() == up) {
            if (timer.isRunning()) {
                timer.stop();
            }
            yaxisF.changeRange(sp);
            update();
        }
        if (event.getSource() == down) {

            if (timer.isRunning()) {
                timer.stop();
            }
            yaxisF.changeRange(-sp);
            update();
        }
        if (event.getSource() == right) {
            if (timer.isRunning()) {
                timer.stop();
            }
            xaxisF.changeRange(sp);
            update();
        }
        if (event.getSource() == left) {
            if (timer.isRunning()) {
                timer.stop();
            }
            xaxisF.changeRange(-sp);
            update();
        }
        // Exit stops the timer, whose ticks would keep the program running, and disposes both this
        // frame and the plot frame.
        if (event.getSource() == exitItem) {
            timer.stop();
            dispose();
            aFrame.dispose();
            repaint();
        }
        // Toggles the title by its own visibility rather than by the check box state; the label
        // starts visible and the box selected, so the two stay in step.
        if (event.getSource() == showItem) {
            if (titleLabel.isVisible()) {
                titleLabel.setVisible(false);
            } else {
                titleLabel.setVisible(true);
            }
            update();
        }
        // The help text is rebuilt on every request, so it picks up the current foreground colour
        // and size.
        if (event.getSource() == helpItem) {

            addHelp();
            hFrame.setVisible(true);

        }
        // Size items set sizeChosen to 1, 2 or 3. That value also decides whether alert and
        // addHelp wrap their text in big tags; fonts then applies the new fonts to every control.
        if (event.getSource() == normItem) {
            sizeChosen = 1;
            setFontSize(sizeChosen);
            fonts();
            update();
        }
        if (event.getSource() == bigItem) {
            sizeChosen = 2;
            setFontSize(sizeChosen);
            fonts();
            update();
        }
        if (event.getSource() == hugeItem) {
            sizeChosen = 3;
            setFontSize(sizeChosen);
            fonts();
            update();
        }
        // Colour items pass the slot number that colChoice switches on: 1 background, 2
        // foreground, 3 highlight, 4 second highlight.
        if (event.getSource() == backItem) {
            colChoice(1);
        }
        if (event.getSource() == foreItem) {
            colChoice(2);
        }
        if (event.getSource() == highItem) {
            colChoice(3);
        }
        if (event.getSource() == h2Item) {
            colChoice(4);
        }
    } // end of 'public void actionPerformed'

    /**
     * Opens a colour chooser for the given slot and keeps the pick only if it is not null (the
     * dialog was cancelled) and does not clash. A new background must differ from all three other
     * colours; the other three need only differ from the background. Example: choosing black as
     * background while the foreground is black keeps the old background. colours and update run
     * even when nothing changed.
     */
    public void colChoice(int colCh) {

        Color cCol = Color.blue;
        Color oldHigh = high;
        Color oldBack = back;
        Color oldFore = fore;
        Color oldh2 = high2;
        switch (colCh) {
            case 1:
                cCol = JColorChooser.showDialog(this, "Background Colour", back);
                back = cCol;
                if (back == null || back.equals(high) || back.equals(fore) || back.equals(high2)) {
                    back = oldBack;
                }
                break;
            case 2:
                cCol = JColorChooser.showDialog(this, "Foreground Colour", fore);
                fore = cCol;
                if (fore == null || fore.equals(back)) {
                    fore = oldFore;
                }
                break;
            case 3:
                cCol = JColorChooser.showDialog(this, "Highlight Colour", high);
                high = cCol;
                if (high == null || high.equals(back)) {
                    high = oldHigh;
                }
                break;
            case 4:
                cCol = JColorChooser.showDialog(this, "2nd Highlight Colour", high2);
                high2 = cCol;
                if (high2 == null || high2.equals(back)) {
                    high2 = oldh2;
                }
                break;
        }

        colours();
        update();
    }

    @Override
    public void itemStateChanged(ItemEvent event) {
        // The combo box lists seqarr in order, so its index picks the sequence directly; an index
        // of -1, meaning no selection, fails the bounds check. The new sequence gets a as its
        // limit, FSequence and the function get f(a), and the animation stops with n back at 1.
        if (event.getSource() == seqChoice) {
            int choice = seqChoice.getSelectedIndex();
            if (choice >= 0 && choice < seqarr.length) {
                seq = seqarr[choice];
                seq.setLimit(a);

                fSeq.setSequence(seq);
                fSeq.setLimit(fun.val(a));

                fun.setLimitPts(a, fun.val(a));

                funPic.setAxes(xaxisF, yaxisF);
                funPic.setFunction(fun);
                funPic.setShowSeq(true);
                stopFlowing();
                n = 1;

                update();
            }
            aFrame.getContentPane().repaint();
        }

        // A new function hides the sequence points and resets both scales to 64 and n to 1; unlike
        // Reset, it keeps sp and the current sequence.
        if (event.getSource() == funChoice) {
            int choice = funChoice.getSelectedIndex();
            if (choice >= 0 && choice < funarr.length) {
                fun = funarr[choice];
                funPic.setShowSeq(false);
            }
            stopFlowing();
            xscale = 64;
            yscale = 64;
            xaxisF.setScale(xscale);
            yaxisF.setScale(yscale);
            n = 1;
            update();
            aFrame.getContentPane().repaint();
        }
    }

    /**
     * Parses two built-in strings in fixed formats into seqarr and funarr. The indices first and
     * last move along each string so that substring(first, last) is one field at a time. A field
     * that is not a number gives a fallback entry instead of an error.
     */
    private void getSequences() {
        int first = 0, last, num, bits;
        // number of sequences followed by ;
        // for each sequence
        // expression followed by ,
        // limit followed by ;

        String seqparam = "5;1/n,0;(-1)/n,0;1/(2 pi n),0;2/(pi(4n+1)),0;(-1)^n/n,0;";

        // number of functions followed by : 
        // for each function
        // boolean followed by ,
        // number of bits followed by :
        // for each but the last bit
        // expression followed by ; , x sub-bound followed by ; , boolean followed by ;
        // last bit
        // expression followed by ;

        String funparam = "7:no,1:1/(x-1);yes,2:x^2;0;false;x;yes,2:x;-0.5;true;x^2-1/2;"
                + "yes,3:x-1;-1;true;x^2;1;true;2x;yes,3:sin(1/x);0;false;0;0;true;sin(1/x);"
                + "yes,3:x(sin(1/x)^2);0;false;0;0;true;x(sin(1/x)^2);no,1:floor(2x);";

        // Example: the first ';' of the sequence string is at index 1, so num is 5. The first
        // entry then reads 1/n up to the ',' and 0 up to the next ';'.
        last = seqparam.indexOf(';');
        try {
            num = Integer.valueOf(
                    seqparam.substring(first, last)).intValue();
        } catch (NumberFormatException e) {
            num = 1;
        }

        seqarr = new Sequence[num];
        oldseqarr = new Sequence[num];
        // Every sequence gets the current a as its limit, and oldseqarr starts out holding the
        // same objects as seqarr.
        for (int i = 0; i < num; i++) {
            try {
                first = last + 1;
                last = seqparam.indexOf(',', first);
                seqarr[i] = new Sequence(seqparam.substring(first, last));
                first = last + 1;
                last = seqparam.indexOf(';', first);
                double alim = Double.valueOf(
                        seqparam.substring(first, last)).doubleValue();
                seqarr[i].setLimit(a); // for the time being		
            } catch (NumberFormatException e) {
                // A limit that is not a number replaces the whole entry with the sequence 1-1/n.
                seqarr[i] = new Sequence("1-1/n");
                seqarr[i].setLimit(a); //for the time being
            }
            oldseqarr[i] = seqarr[i];
        }

        first = 0;
        // Functions use ':' after the count and after each bit count. The first entry,
        // no,1:1/(x-1); gives contin false, one bit and the single expression 1/(x-1).
        last = funparam.indexOf(':');
        try {
            num = Integer.valueOf(
                    funparam.substring(first, last)).intValue();
        } catch (NumberFormatException e) {
            num = 1;
        }

        funarr = new Function[num];
        for (int i = 0; i < num; i++) {
            first = last + 1;
            last = funparam.indexOf(',', first);
            boolean contin;
            // Only the first character is tested: a flag starting with y gives true, anything else
            // false.
            if (funparam.substring(first, last).charAt(0) == 'y') {
                contin = true;
            } else {
                contin = false;
            }

            try {
                first = last + 1;
                last = funparam.indexOf(':', first);
                bits = Integer.valueOf(
                        funparam.substring(first, last)).intValue();
                String[] funStr = new String[bits];
                // A multi-bit entry lists its expressions split on ';', with a number and a
                // true/false flag between each pair. Example: yes,2:x^2;0;false;x; gives funStr
                // x^2 and x, change[0] 0 and chPos[0] false.
                if (bits > 1) {
                    double[] change = new double[bits - 1];
                    boolean[] chPos = new boolean[bits - 1];
                    for (int k = 0; k < bits; k++) {
                        first = last + 1;
                        last = funparam.indexOf(';', first);
                        funStr[k] = funparam.substring(first, last);
                        if (k < (bits - 1)) {
                            first = last + 1;
                            last = funparam.indexOf(';', first);
                            change[k] = Double.valueOf(
                                    funparam.substring(first, last)).doubleValue();
                            first = last + 1;
                            last = funparam.indexOf(';', first);
                            // Boolean.valueOf gives true only for true in any letter case, so
                            // other text yields false rather than an exception.
                            chPos[k] = Boolean.valueOf(
                                    funparam.substring(first, last)).booleanValue();
                        }
                    }
                    funarr[i] = new Function(bits, change, chPos, funStr, contin);
                } else {
                    // A single-bit entry is one expression up to the next ';'.
                    first = last + 1;
                    last = funparam.indexOf(';', first);
                    funarr[i] = new Function(funparam.substring(first, last), contin);
                }
                // Functions receive the axes here, which is why init builds the axes before
                // calling this method.
                funarr[i].setAxes(xaxisF, yaxisF);

            } catch (NumberFormatException e) {
                // A bit count or change value that is not a number falls back to the identity x,
                // keeping the flag already read.
                funarr[i] = new Function("x", contin);
            }
        }
        // The first sequence and function become current, and fSeq is built with limit f(a), using
        // the a that init set before this call.
        seq = seqarr[0];
        fun = funarr[0];

        fSeq = new FSequence(seq);
        fSeq.setLimit(fun.val(a));
        fun.setLimitPts(a, fun.val(a));
    }

    /**
     * Central refresh that runs after almost every change. It needs aField, titleLabel and the
     * axis labels, so it works only once initframe has run.
     */
    private void update() {
    
        //check that a has been correctly read. Everything else defaults to previous
        String temp = aField.getText();
        // Text that does not parse sets a to 0, and the write-back below then shows 0.0. A valid
        // value is shown in Double form, so 2 becomes 2.0.
        try {
            a = Double.valueOf(temp).doubleValue();
        } catch (NumberFormatException e) {
            a = 0;
        }
        // A mismatch with the current sequence's limit means a has changed. resetSeqs then
        // rebuilds all sequences, switches to the first one and sets n to 1.
        if (a != seq.getLimit()) {
            resetSeqs();
        }
        aField.setText(Double.toString(a));
        fSeq.setSequence(seq);
        fSeq.setFunction(fun);
        // The title drops the first six characters of the function's display string and puts f(x)=
        // in front.
        titleLabel.setText("<html>" + "f(x)=" + fun.getString().substring(6));
        // Limits are set on every call, so the sequence, FSequence and the function's limit points
        // follow a and f(a) even when resetSeqs did not run.
        seq.setLimit(a);
        fSeq.setLimit(fun.val(a));
        fun.setLimitPts(a, fun.val(a));

        funPic.setFunction(fun);
        // The edge labels are re-read from the axes because the arrow and scale actions change
        // their ranges.
        xMinLabel.setText(xaxisF.getMinLabel());
        xMaxLabel.setText(xaxisF.getMaxLabel());
        yMinLabel.setText(yaxisF.getMinLabel());
        yMaxLabel.setText(yaxisF.getMaxLabel());
        aFrame.getContentPane().repaint();
    }

    /**
     * Rebuilds every sequence from its original with a prefixed to its text. The combo box entries
     * are replaced in the same order, so indices still match seqarr.
     */
    private void resetSeqs() {

        for (int i = 0; i < seqarr.length; i++) {
            seqChoice.removeItem(seqarr[i].getString());
        }

        for (int i = 0; i < seqarr.length; i++) {
            // Example: with a = 2, an original whose text is 1/n becomes 2.0+1/n. Because the copy
            // is built from oldseqarr, a later a = 3 gives 3.0+1/n rather than a double shift, and
            // a = 0 restores the originals.
            if (a != 0) {
                seqarr[i] = new Sequence(Double.toString(a) + "+"
                        + oldseqarr[i].getStr());
            } else {
                seqarr[i] = oldseqarr[i];
            }
            seqChoice.addItem(seqarr[i].getString());
            seqarr[i].setLimit(a);
        }

        // Whatever sequence was chosen before, the current one reverts to the first, and plotting
        // restarts at term 1.
        seq = seqarr[0];
        fSeq.setSequence(seq);
        fSeq.setFunction(fun);
        fSeq.setLimit(fun.val(a));
        fun.setLimitPts(a, fun.val(a));
        funPic.setFunction(fun);
        n = 1;
    }

    /**
     * Needs mBar, which initframe creates first. Each item is wired to actionPerformed, which
     * tells the items apart by source.
     */
    private void initmenu() {
        fileMenu = new JMenu("File");
        fileMenu.setMnemonic('f');
        fileMenu.setToolTipText("help here");
        mBar.add(fileMenu);

        exitItem = new JMenuItem("Exit", 'x');
        exitItem.addActionListener(this);
        fileMenu.add(exitItem);

        showItem = new JCheckBoxMenuItem("Show function");
        showItem.setMnemonic('w');
        showItem.setSelected(true);
        showItem.addActionListener(this);
        fileMenu.add(showItem);

        sizeMenu = new JMenu("Size");
        sizeMenu.setMnemonic('s');
        sizeMenu.setToolTipText("Choose preferred size");
        mBar.add(sizeMenu);

        normItem = new JMenuItem("Normal", 'n');
        normItem.addActionListener(this);
        sizeMenu.add(normItem);

        bigItem = new JMenuItem("Large", 'l');
        bigItem.addActionListener(this);
        sizeMenu.add(bigItem);

        hugeItem = new JMenuItem("Largest", 'g');
        hugeItem.addActionListener(this);
        sizeMenu.add(hugeItem);

        colMenu = new JMenu("Colours");
        colMenu.setMnemonic('c');
        colMenu.setToolTipText("Choose preferred colours");
        mBar.add(colMenu);

        backItem = new JMenuItem("Background", 'b');
        backItem.addActionListener(this);
        colMenu.add(backItem);

        foreItem = new JMenuItem("Foreground", 'f');
        foreItem.addActionListener(this);
        colMenu.add(foreItem);

        highItem = new JMenuItem("Highlight", 'h');
        highItem.addActionListener(this);
        colMenu.add(highItem);

        h2Item = new JMenuItem("2nd highlight", '2');
        h2Item.addActionListener(this);
        colMenu.add(h2Item);

        helpMenu = new JMenu("Help");
        helpMenu.setMnemonic('h');
        helpMenu.setToolTipText("Instructions");
        mBar.add(helpMenu);

        helpItem = new JMenuItem("Help", 'h');
        helpItem.addActionListener(this);
        helpMenu.add(helpItem);
    }

    private void setGControl() {
        gcontrol = new JPanel();
        // The 3x2 grid fills row by row, so the y-axis label and buttons form the left column and
        // the x-axis ones the right.
        gcontrol.setLayout(new GridLayout(3, 2));
        gcontrol.setBackground(Color.cyan);

        ySc = new JLabel("y-axis scale");
        xSc = new JLabel("x-axis scale");
        yUp = new JButton("Up");
        yUp.setMnemonic('p');
        yUp.addActionListener(this);
        yDown = new JButton("Down");
        yDown.setMnemonic('w');
        yDown.addActionListener(this);
        xUp = new JButton("Up");
        xUp.setMnemonic('u');
        xUp.addActionListener(this);
        xDown = new JButton("Down");
        xDown.setMnemonic('d');
        xDown.addActionListener(this);

        gcontrol.add(ySc);
        gcontrol.add(xSc);
        gcontrol.add(yUp);
        gcontrol.add(xUp);
        gcontrol.add(yDown);
        gcontrol.add(xDown);
    }

    private void setSControl() {
        scontrol = new JPanel();
        s1control = new JPanel();
        s2control = new JPanel();
        s3control = new JPanel();

        s1control.setLayout(new BoxLayout(s1control, BoxLayout.X_AXIS));
        s2control.setLayout(new BoxLayout(s2control, BoxLayout.X_AXIS));
        s3control.setLayout(new BoxLayout(s3control, BoxLayout.X_AXIS));
        scontrol.setLayout(new GridLayout(3, 1));
        seqChoice = new JComboBox();

        // Items are added in array order, which lets itemStateChanged use the selected index to
        // pick from seqarr and funarr.
        for (int i = 0; i < seqarr.length; i++) {
            seqChoice.addItem(seqarr[i].getString());
        }
        seqChoice.addItemListener(this);
        // The prototype value fixes the box width from that text instead of from the longest
        // entry.
        seqChoice.setPrototypeDisplayValue("really quite a long string");
        sLabel = new JLabel("Sequence is ", JLabel.LEFT);
        s1control.setBackground(Color.cyan);
        s2control.setBackground(Color.cyan);
        funChoice = new JComboBox();

        for (int i = 0; i < funarr.length; i++) {
            funChoice.addItem(funarr[i].getString());
        }
        funChoice.addItemListener(this);
        funChoice.setPrototypeDisplayValue("really quite a long string");
        fLabel = new JLabel("Function is ", JLabel.LEFT);
        Reset = new JButton("Reset");
        Reset.addActionListener(this);
        Reset.setMnemonic('r');
        animate = new JButton("Animate");
        animate.setMnemonic('a');
        animate.addActionListener(this);
        cont = new JButton("Continue");
        cont.setMnemonic('t');
        cont.addActionListener(this);
        next = new JButton("Next point");
        next.setMnemonic('n');
        next.addActionListener(this);
        aLabel = new JLabel("a=", JLabel.RIGHT);
        titleLabel = new JLabel("");
        // Pressing Enter in this six-column field fires actionPerformed with aField as source.
        aField = new JTextField(6);
        aField.addActionListener(this);

        s3control.add(aLabel);
        s3control.add(aField);
        s3control.add(animate);
        s3control.add(cont);
        s3control.add(next);
        s3control.add(Reset);
        s1control.add(fLabel);
        s1control.add(funChoice);
        s2control.add(sLabel);
        s2control.add(seqChoice);
        scontrol.add(s1control);
        scontrol.add(s2control);
        scontrol.add(s3control);
    }

    /**
     * Builds the menu bar, the message frame and the plot frame. The canvas sits in the centre,
     * ringed by the four arrow buttons and the axis end labels, with the title above and the
     * control panels below. It reads fore for the border and the panels made by setGControl and
     * setSControl, and ends by showing the plot frame.
     */
    private void initframe() {
        mBar = new JMenuBar();

        initmenu();
        acontrol = new JPanel();
        acontrol.setLayout(new BoxLayout(acontrol, BoxLayout.X_AXIS));
        spanel = new JPanel();
        spanel.setLayout(new BorderLayout());
        aFrame.getContentPane().setBackground(Color.white);
        aFrame.setResizable(true);
        aFrame.setSize(900, 600);
        olddim = aFrame.getSize();
        dim = aFrame.getSize();
        aFrame.setJMenuBar(mBar);
        aFrame.addMouseListener(this);
        aFrame.getContentPane().setLayout(new BorderLayout());


        mFrame = new JFrame("Message");
        mPane = new JEditorPane();
        mPane.setEditable(false);
        mPane.setContentType("text/html");
        mFrame.getContentPane().add(new JScrollPane(mPane));
        mFrame.setSize(400, 200);
        mFrame.setVisible(false);

        picPanel = new JPanel();
        picPanel.setLayout(new BorderLayout());
        leftPanel = new JPanel();
        leftPanel.setLayout(new BorderLayout());
        botPanel = new JPanel();
        botPanel.setLayout(new BorderLayout());
        titlePanel = new JPanel();
        funPanel = new JPanel();
        // colours never touches this border, so it keeps the foreground colour chosen at start.
        Border lined = BorderFactory.createLineBorder(fore, 5);
        funPanel.setBorder(lined);
        seqChoice.setSelectedIndex(0);

        up = new JButton(upC.toString());
        up.addActionListener(this);
        down = new JButton(downC.toString());
        down.addActionListener(this);
        right = new JButton(rightC.toString());
        right.addActionListener(this);
        left = new JButton(leftC.toString());
        left.addActionListener(this);

        xMinLabel = new JLabel(xaxisF.getMinLabel());
        xMaxLabel = new JLabel(xaxisF.getMaxLabel());
        yMinLabel = new JLabel(yaxisF.getMinLabel());
        yMaxLabel = new JLabel(yaxisF.getMaxLabel());

        acontrol.add(scontrol);
        acontrol.add(gcontrol);

        funPanel.setLayout(new BorderLayout());
        titlePanel.add(titleLabel);
        leftPanel.add("South", yMinLabel);
        leftPanel.add("Center", left);
        leftPanel.add("North", yMaxLabel);
        botPanel.add("West", xMinLabel);
        botPanel.add("Center", down);
        botPanel.add("East", xMaxLabel);
        funPanel.add("North", up);
        funPanel.add("West", leftPanel);
        funPanel.add("East", right);
        funPanel.add("South", botPanel);
        funPanel.add("Center", funPic);
        picPanel.add("Center", funPanel);
        picPanel.add("North", titlePanel);
        spanel.add("Center", acontrol);
        aFrame.getContentPane().add("Center", picPanel);
        aFrame.getContentPane().add("South", spanel);
        aFrame.setVisible(true);
    }

    /**
     * Wraps message in HTML using the foreground colour in hex, with big text for sizes 2 and 3,
     * then shows the message frame; callers set message first.
     */
    public void alert() {
        String message2;
        if (sizeChosen == 1) {
            message2 = "<html>" + "<FONT COLOR=" + tCol + ">";
        } else {
            message2 = "<html>" + "<FONT COLOR=" + tCol + ">" + "<big>";
        }
        message2 += message;
        if (sizeChosen == 1) {
            message2 += "</p>" + "</html>";
        } else {
            message2 += "</p>" + "</big>" + "</html>";
        }
        mPane.setText(message2);
        mFrame.setVisible(true);
    }

    /**
     * Defaults are a white background, black foreground, yellow and red highlights, and normal
     * size 1.
     */
    private void initChoices() {
        back = Color.white;
        high = Color.yellow;
        fore = Color.black;
        high2 = Color.red;
        sizeChosen = 1;
    }

    /**
     * Maps a one-letter code to a colour: 'n' gives the mixed colour RGB 50, 0, 100, '0' gives
     * black, and any unknown letter gives white.
     */
    private Color setColour(char c) {
        Color result;
        switch (c) {
            case 'r':
                result = Color.red;
                break;
            case 'b':
                result = Color.blue;
                break;
            case 'w':
                result = Color.white;
                break;
            case 'g':
                result = Color.green;
                break;
            case 'm':
                result = Color.magenta;
                break;
            case 'o':
                result = Color.orange;
                break;
            case 'c':
                result = Color.cyan;
                break;
            case 'p':
                result = Color.pink;
                break;
            case 'n':
                result = new Color(50, 0, 100);
                break;
            case 'y':
                result = Color.yellow;
                break;
            case '0':
                result = Color.black;
                break;
            default:
                result = Color.white;
        }
        return result;
    }

    /**
     * Sizes 1, 2 and 3 give 14, 18 and 22 point SansSerif, bold in f1 and plain in f2; any other
     * value falls back to 14. Callers still need fonts to apply them.
     */
    private void setFontSize(int s) {
        switch (s) {
            case 1:
                f1 = new Font("SansSerif", Font.BOLD, 14);
                f2 = new Font("SansSerif", Font.PLAIN, 14);
                break;
            case 2:
                f1 = new Font("SansSerif", Font.BOLD, 18);
                f2 = new Font("SansSerif", Font.PLAIN, 18);
                break;
            case 3:
                f1 = new Font("SansSerif", Font.BOLD, 22);
                f2 = new Font("SansSerif", Font.PLAIN, 22);
                break;
            default:
                f1 = new Font("SansSerif", Font.BOLD, 14);
                f2 = new Font("SansSerif", Font.PLAIN, 14);
        }
        colours();
    }

    /**
     * Pushes the four colours to the windows, panes and canvas, then builds tCol from fore as two
     * lowercase hex digits per channel, padding single digits with 0. Example: a foreground of RGB
     * 50, 0, 100 gives 32, 00 and 64, so tCol is 320064.
     */
    private void colours() {
        getContentPane().setBackground(back);
        aFrame.getContentPane().setBackground(back);
        hFrame.getContentPane().setBackground(back);
        getContentPane().setForeground(fore);
        aFrame.getContentPane().setForeground(fore);
        hFrame.getContentPane().setForeground(fore);
        helpPane.setBackground(back);
        mPane.setBackground(back);
        funPanel.setBackground(back);
        funPic.setBack(back);
        funPic.setFore(fore);
        funPic.setHigh(high);
        funPic.setHigh2(high2);
        int c = fore.getRed();
        String sCol = Integer.toString(c, 16);
        if (sCol.length() == 1) {
            sCol = "0" + sCol;
        }
        tCol = sCol;
        c = fore.getGreen();
        sCol = Integer.toString(c, 16);
        if (sCol.length() == 1) {
            sCol = "0" + sCol;
        }
        tCol += sCol;
        c = fore.getBlue();
        sCol = Integer.toString(c, 16);
        if (sCol.length() == 1) {
            sCol = "0" + sCol;
        }
        tCol += sCol;
    }

    private void fonts() {
        // f1 goes on almost every control; only the plot frame's content pane gets the plain f2.
        funPic.setFont(f1);

        HClose.setFont(f1);
        MClose.setFont(f1);
        Reset.setFont(f1);
        animate.setFont(f1);
        cont.setFont(f1);
        next.setFont(f1);
        xUp.setFont(f1);
        yUp.setFont(f1);
        yDown.setFont(f1);
        xDown.setFont(f1);
        ySc.setFont(f1);
        xSc.setFont(f1);
        up.setFont(f1);
        down.setFont(f1);
        right.setFont(f1);
        left.setFont(f1);
        fileMenu.setFont(f1);
        exitItem.setFont(f1);
        showItem.setFont(f1);
        seqChoice.setFont(f1);
        sLabel.setFont(f1);
        funChoice.setFont(f1);
        fLabel.setFont(f1);
        sizeMenu.setFont(f1);
        colMenu.setFont(f1);
        helpMenu.setFont(f1);
        helpItem.setFont(f1);
        normItem.setFont(f1);
        bigItem.setFont(f1);
        hugeItem.setFont(f1);
        backItem.setFont(f1);
        foreItem.setFont(f1);
        highItem.setFont(f1);
        h2Item.setFont(f1);
        aFrame.getContentPane().setFont(f2);
        helpPane.setFont(f1);
        mPane.setFont(f1);
        aLabel.setFont(f1);
        aField.setFont(f1);
        titleLabel.setFont(f1);
        xMinLabel.setFont(f1);
        xMaxLabel.setFont(f1);
        yMinLabel.setFont(f1);
        yMaxLabel.setFont(f1);
    }

    /**
     * Builds the help page into message, replacing any alert text, with the same colour and size
     * wrapping as alert. setCaretPosition(0) keeps the pane scrolled to the top after the text is
     * replaced.
     */
    public void addHelp() {

        if (sizeChosen == 1) {
            message = "<html>" + "<FONT COLOR=" + tCol + ">";
        } else {
            message = "<html>" + "<FONT COLOR=" + tCol + ">" + "<big>";
        }
        message += "This application allows you to experiment with some given functions and sequences.";
        message += "<ul>";
        message += "<li>Choose a function and a null sequence from the lists provided.</li>";
        message += "<li>Enter the point of the domain you wish to consider";
        message += " in the box labelled 'a=' .</li>";
        message += "<li>Pressing the 'Animate' buttom will show dynamically";
        message += " points of both the sequence and its image under the function.</li>";
        message += "<li>Pressing the 'Continue' buttom will continue the animation";
        message += " from where it stopped.</li>";
        message += "<li>Pressing the 'Next point' buttom will show the next point in the sequence";
        message += "  and its image under the function.</li>";
        message += "<li>The scale of the axes can be adjusted.</li>";
        message += "<li>The graph can be scrolled either by clicking on the arrows or by using the arrow keys.</li>";
        message += "</ul>";

        if (sizeChosen == 1) {
            message += "</p>" + "</html>";
        } else {
            message += "</p>" + "</big>" + "</html>";
        }
        helpPane.setText(message);
        helpPane.setCaretPosition(0);
    }
}
