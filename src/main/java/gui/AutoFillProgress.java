package gui;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import core.BitMesh3Dict;
import core.GridCell;
import core.PuzzleGrid;
import core.SearchDict;
import core.fill.AutoFiller;
import core.fill.AutoFillerWithProgressND;
import core.fill.FillResultReciever;
import core.fill.PuzzleFillResult;

import gui.util.Dialogs;
import gui.util.Util;
import gui.util.os.OS;

import help.ContextHelp;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.Timer;

public class AutoFillProgress extends JDialog
{
    // --------------------------------------------------------------------------------------------
    //                                            components
    // --------------------------------------------------------------------------------------------

    private JButton btnCancel;
    private JPanel contentPane;
    private Timer timer;
    private JPanel panProgress;
    private JLabel lblFillFailed;
    private JPanel panGrid;
    private JLabel lblFillPercent;
    private JLabel lblWorking;

    // --------------------------------------------------------------------------------------------
    //                                            properties
    // --------------------------------------------------------------------------------------------

    private AutoFiller filler;
    private Thread fillThread;
    private int nSlots;
    private PuzzleGrid masterPg;
    private PuzzleGrid dispPg;         // grid for "details" display
    private GridViewer gridView;
    private boolean puzzleChanged;
    private long startTime;
    private FillResultReciever progressDrop;

    // --------------------------------------------------------------------------------------------
    //                                          externally callable
    // --------------------------------------------------------------------------------------------

    public boolean showDialog(SearchDict sdict)
    {
        puzzleChanged = false;
        boolean keepGrid = false;
        
        if (!isBlank(masterPg))
        {
            String message = "Some of the grid is already filled in. Should Auto Fill preserve these letters?";
            String[] buttons = new String[]{"Overwrite", "Preserve", "Cancel"};
            int opt = Dialogs.showOptionDialog(getOwner(), message, "", JOptionPane.QUESTION_MESSAGE,
                                               null, buttons, 1, new int[]{0, 2, 1});
            if (opt == 2 || opt == JOptionPane.CLOSED_OPTION)  // canceled or closed
                return false;

            keepGrid = (opt == 1);

        }

        BitMesh3Dict sdictToUse = (BitMesh3Dict)sdict;
        filler = new AutoFillerWithProgressND(masterPg, sdictToUse, keepGrid, progressDrop);
        
        fillThread = new Thread(filler, "AutoFillThread");
        fillThread.start();
        startTime = System.currentTimeMillis();

        nSlots = masterPg.getAcrossSlots().size() + masterPg.getDownSlots().size();

        timer.start();
        Util.centerOnOwner(this);
        setVisible(true);
        return puzzleChanged;
    }

    private static boolean isBlank(PuzzleGrid pg)
    {
        for (GridCell cell : pg.getAllCells())
            if (cell.open && cell.value != ' ')
                return false;

        return true;
    }

    // --------------------------------------------------------------------------------------------
    //                                            internal
    // --------------------------------------------------------------------------------------------

    public AutoFillProgress(Frame parent, PuzzleGrid pg)
    {
        super(parent, true);
        $$$setupUI$$$();

        progressDrop = new UIFillReceiver()
        {
            @Override public void acceptSafe(PuzzleFillResult res, boolean ignored)
            {
                res.apply(dispPg);
                gridView.repaint();

                int nCells = 0;
                int nFilled = 0;
                for (GridCell cell : dispPg.getAllCells())
                {
                    if (cell.open)
                    {
                        nCells++;
                        if (cell.value != ' ')
                            nFilled++;
                    }
                }

                float percent = (float)nFilled / nCells;
                lblFillPercent.setText(((int)(percent*100)) + "% filled");
            }
        };
            
            
        setContentPane(contentPane);
        setTitle("Auto Filling grid...");
        ContextHelp.set(getRootPane(), "autoFill");
        lblFillFailed.setVisible(false);

        lblWorking.setIcon(Util.getImage("images/lightbulb-big.png"));
        lblWorking.setIconTextGap(10);

        masterPg = pg;
        dispPg = new PuzzleGrid(masterPg, false);

        gridView = new GridViewer(dispPg, 16);
        gridView.setFonts(new Font("SansSerif", Font.PLAIN, 9), new Font("SansSerif", Font.PLAIN, 5));
        panGrid.setLayout(new BorderLayout());
        panGrid.add(gridView);

        btnCancel.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                onCancel();
            }
        });

        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter()
        {
            @Override public void windowClosing(WindowEvent e)
            {
                onCancel();
            }
        });

        contentPane.registerKeyboardAction(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                onCancel();
            }
        }, Util.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        lblFillFailed.addMouseListener(new MouseAdapter()
        {
            @Override public void mouseClicked(MouseEvent e)
            {
                ContextHelp.launch("autoFill");
            }
        });


        pack();
        
        if (OS.isMac)  // extra height on Mac
        {
            Dimension packedSize = getSize();
            packedSize.height += 14;
            setSize(packedSize);
        }

        timer = new Timer(500, handleTimer);
    }

    // called from dispatch thread
    private ActionListener handleTimer = new ActionListener()
    {
        public void actionPerformed(ActionEvent e)
        {
            if (!fillThread.isAlive())  // thread done, success or failure
            {
                long stopTime = System.currentTimeMillis();

                timer.stop();
                puzzleChanged = (filler.getNFilled() == nSlots);

                if (filler.getNFilled() == nSlots)
                {
                    setVisible(false);
                    masterPg.setQuick(filler.getResult());
                }
                else
                {
                    panProgress.setVisible(false);
                    lblFillFailed.setVisible(true);
                    btnCancel.setText("Close");
                    pack();
                }
            }
        }
    };

    private void onCancel()
    {
        fillThread.interrupt();
        timer.stop();

        puzzleChanged = false;
        if (filler.getNFilled() < nSlots)
        {
            String message = "Keep the best result found so far?";
            String[] buttons = new String[]{"Keep", "Discard"};
            int opt = Dialogs.showOptionDialog(getOwner(), message, "", JOptionPane.QUESTION_MESSAGE,
                                               null, buttons, JOptionPane.YES_OPTION);
            if (opt == 0)  // keep
            {
                masterPg.setQuick(dispPg);
                puzzleChanged = true;
            }
        }
        setVisible(false);
    }

    // --------------------------------------------------------------------------------------------

    /**
     * Method generated by IntelliJ IDEA GUI Designer
     * >>> IMPORTANT!! <<<
     * DO NOT edit this method OR call it in your code!
     *
     * @noinspection ALL
     */
    private void $$$setupUI$$$() {
        contentPane = new JPanel();
        contentPane.setLayout(new GridLayoutManager(3, 1, new Insets(2, 4, 2, 3), -1, -1, false, false));
        panProgress = new JPanel();
        panProgress.setLayout(new GridLayoutManager(2, 1, new Insets(3, 0, 0, 0), -1, -1, false, false));
        contentPane.add(panProgress, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
        lblWorking = new JLabel();
        lblWorking.setText("<html>Crossword Studio is trying different fill possibilities. This may take anywhere from a few seconds to a few hours, depending on how 'wide open' your grid is.</html>");
        panProgress.add(lblWorking, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(350, 50), null));
        final JPanel panel1 = new JPanel();
        panel1.setLayout(new GridLayoutManager(1, 2, new Insets(3, 10, 3, 10), 10, -1, false, false));
        panProgress.add(panel1, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
        panGrid = new JPanel();
        panel1.add(panGrid, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        final JPanel panel2 = new JPanel();
        panel2.setLayout(new GridLayoutManager(4, 1, new Insets(0, 0, 0, 0), -1, 0, false, false));
        panel1.add(panel2, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        final JLabel label1 = new JLabel();
        label1.setText("<html><b>Best result</b></html>");
        panel2.add(label1, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        lblFillPercent = new JLabel();
        lblFillPercent.setText("0% filled");
        panel2.add(lblFillPercent, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final Spacer spacer1 = new Spacer();
        panel2.add(spacer1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, 1, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
        final Spacer spacer2 = new Spacer();
        panel2.add(spacer2, new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, 1, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
        lblFillFailed = new JLabel();
        lblFillFailed.setText("<html>It is not possible to fill this crossword grid with the words in the dictionary. A grid with<br>fewer slots, shorter slots, or fewer interlocking slots is easier to fill. Try rearranging<br>the grid or reducing it in size. <a href='#'><span style='color:blue'><u>More on making grids easier to fill...</u></span></a></html>");
        lblFillFailed.setVisible(true);
        contentPane.add(lblFillFailed, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        btnCancel = new JButton();
        btnCancel.setText("Cancel");
        contentPane.add(btnCancel, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_EAST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    }

    /** @noinspection ALL */
    public JComponent $$$getRootComponent$$$() {
        return contentPane;
    }
}
