package gui;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import core.BitMesh3Dict;
import core.GridCell;
import core.PuzzleGrid;
import core.SearchDict;
import core.fill.AutoFiller;
import core.fill.AutoFillerMulti;
import core.fill.FillResultReciever;
import core.fill.PuzzleFillResult;

import gui.util.CellRendererBase;
import gui.util.DialogLayout;
import gui.util.Dialogs;
import gui.util.Util;

import help.ContextHelp;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;

public class AutoFillMultiProgress2 extends JDialog
{
    // --------------------------------------------------------------------------------------------
    //                                            properties
    // --------------------------------------------------------------------------------------------

    private AutoFiller filler;
    private Thread fillThread;

    private boolean puzzleChanged;
    private int nSlots;

    private PuzzleGrid masterPg;
    private PuzzleGrid detailPg;         // grid for "details" display
    private PuzzleFillResult lastProgDrop;
    private FillResultReciever progressDrop;


    private long startTime;

    // --------------------------------------------------------------------------------------------
    //                                            components
    // --------------------------------------------------------------------------------------------

    private JPanel content;
    private JScrollPane slstResult;
    private JList lstResult;
    private Util.ArrayListModel<PuzzleFillResult> listModel;
    private JPanel panDetail;
    private JLabel lblProgress;
    private JLabel lblBestResult;
    private JLabel lblFillPercent;
    private JPanel panGrid;
    private GridViewer gridView;
    private JPanel panButtons;
    private JButton btnCancel;


    // --------------------------------------------------------------------------------------------
    //                                          externally callable
    // --------------------------------------------------------------------------------------------

    public boolean startFilling(SearchDict sdict)
    {
        puzzleChanged = false;

        boolean keepGrid = false;
        
        if (!isBlank(masterPg))
        {
            String message = "Some of the grid is already filled in. Should Auto Fill preserve these letters?";
            String[] buttons = new String[]{"Overwrite", "Preserve", "Cancel"};
            int opt = Dialogs.showOptionDialog(getOwner(), message, "", JOptionPane.QUESTION_MESSAGE,
                                               null, buttons, 1, new int[]{0, 2, 1});
            if (opt == 2)  // canceled
                return false;
            
            keepGrid = (opt == 1);
        }

        nSlots = masterPg.getAcrossSlots().size() + masterPg.getDownSlots().size();

        BitMesh3Dict sdictToUse = (BitMesh3Dict)sdict;
        filler = new AutoFillerMulti(masterPg, sdictToUse, keepGrid, progressDrop);
        
        fillThread = new Thread(filler, "AutoFillThread");
        fillThread.setPriority(Thread.currentThread().getPriority()-1);
        fillThread.start();
        startTime = System.currentTimeMillis();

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

    public AutoFillMultiProgress2(Frame owner, PuzzleGrid pg)
    {
        super(owner, true);
        $$$setupUI$$$();

        progressDrop = new UIFillReceiver()
        {
            boolean stopped = false;

            @Override
            public void acceptSafe(PuzzleFillResult res, boolean isSolved)
            {
                if (stopped)
                    return;

                if (isSolved)
                {
                    if (res != null)
                    {
                        long stopTime = System.currentTimeMillis();
                        System.out.println("Result in: " + (stopTime-startTime));
                        startTime = stopTime;

                        if (listModel.getSize() < 100)
                        {
                            listModel.addAt(res, listModel.getSize()-1);
                            updateDetailPane();
                        }
                    }
                    else
                    {
                        if (listModel.getSize() > 1)
                            listModel.removeAt(listModel.getSize()-1);
                        else
                        {
                            String failMessage = "It is not possible to fill this crossword grid with the words in the dictionary. A grid with<br>" +
                                                 "fewer slots, shorter slots, or fewer interlocking slots is easier to fill. Try rearranging<br>" +
                                                 "the grid or reducing it in size.";
                            String failQuestion = "Keep the best partial fill that was found?";
                            String message = "<html>" + failMessage + "<br><br>" + failQuestion + "</html>";
                            String[] buttons = new String[]{"Keep", "Discard"};
                            int opt = Dialogs.showOptionDialog(getOwner(), message, "", JOptionPane.QUESTION_MESSAGE,
                                                               null, buttons, JOptionPane.YES_OPTION);

                            if (opt == 0)  // keep
                            {
                                lastProgDrop.apply(masterPg);
                                puzzleChanged = true;
                            }

                            setVisible(false);
                        }
                    }
                }
                else
                {
                    lastProgDrop.copy(res);

                    if (lstResult.getSelectedIndex() == listModel.getSize()-1)
                    {
                        res.apply(detailPg);  // show progress in the detail grid
                        gridView.repaint();
                    }

                    int nCells = 0, nFilled = 0;
                    for (GridCell cell : res.toPuzzleGrid(masterPg).getAllCells())
                    {
                        nCells += cell.open ? 1 : 0;
                        nFilled += cell.open && cell.value != ' ' ? 1 : 0;
                    }
                    lblFillPercent.setText((int)(nFilled * 100f / nCells) + "% filled");
                }
            }
        };

        setTitle("Auto Filling grid...");
        ContextHelp.set(getRootPane(), "autoFill");

        masterPg = pg;
        detailPg = new PuzzleGrid(masterPg, false);

        setContentPane(content);

        gridView = new GridViewer(detailPg, 19);
        gridView.setPaintCellNumbers(true);
        gridView.setFonts(new Font("SansSerif", Font.PLAIN, 11), new Font("SansSerif", Font.PLAIN, 7));
        gridView.setMinimumSize(gridView.getPreferredSize());
        gridView.setMaximumSize(gridView.getPreferredSize());
        panGrid.add(gridView);

        panDetail.setPreferredSize(new Dimension(450, gridView.getPreferredSize().height + 150));

        slstResult.setPreferredSize(new Dimension(getRendererSize().width + 20, 400));
        lstResult.setLayoutOrientation(JList.VERTICAL);
        lstResult.setCellRenderer(new Renderer(lstResult));
        listModel = new Util.ArrayListModel<>();
        lstResult.setModel(listModel);

        lastProgDrop = new PuzzleFillResult(masterPg);
        lastProgDrop.clear();
        listModel.add(lastProgDrop);

        lstResult.setSelectedIndex(0);
        lstResult.getSelectionModel().addListSelectionListener(new Util.SelectionChangeAdapter()
        {
            @Override protected void changed(int index, ListSelectionEvent e)
            {
                if (index >= 0)
                {
                    listModel.get(index).apply(detailPg);
                    gridView.repaint();
                    updateDetailPane();
                }
            }
        });

        panButtons.setBorder(new CompoundBorder(DialogLayout.TopEtchBorder, new EmptyBorder(2, 3, 3, 3)));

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
        content.registerKeyboardAction(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                onCancel();
            }
        }, Util.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        pack();
    }

    private void updateDetailPane()
    {
        if (lstResult.getSelectedIndex() == listModel.getSize()-1)
        {
            lblProgress.setVisible(true);
            lblBestResult.setVisible(true);
            lblFillPercent.setVisible(true);
        }
        else
        {
            lblProgress.setVisible(false);
            lblBestResult.setVisible(false);
            lblFillPercent.setVisible(false);
        }
    }

    // - - - - - -  - - - - - -  - - - - - -  - - - - - -  - - - - - -  - - - - - -  - - - - - -
    //                                  list

    private static final Font RENDERER_CELL_FONT = new Font("SansSerif", Font.PLAIN, 8);
    private static final int RENDERER_CELL_SIZE = 11;

    private class Renderer extends CellRendererBase<PuzzleFillResult>
    {
        private GridViewer stamp;

        public Renderer(JList list)
        {
            super(list);
        }

        @Override  protected void paintItem(Graphics g, int maxX, int maxY, Insets insets)
        {
            g.translate(insets.left + 10, insets.top + 5);

            if (data != lastProgDrop)
                stamp.paint(g);
            else
            {
                Rectangle area = new Rectangle(0, 0, RENDERER_CELL_SIZE * masterPg.getWidth() + 1,
                                                     RENDERER_CELL_SIZE * masterPg.getHeight() + 1);

                g.setColor(Color.white);
                g.fillRect(area.x, area.y, area.width, area.height);
                g.setColor(Color.black);
                g.drawRect(area.x, area.y, area.width, area.height);

                int cx = area.x + area.width/2;
                int cy = area.y + area.height/2;
                g.fillRect(cx    - 2, cy - 2, 4, 4);
                g.fillRect(cx-12 - 2, cy - 2, 4, 4);
                g.fillRect(cx+12 - 2, cy - 2, 4, 4);
            }
        }

        @Override  public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
        {
            if (value != lastProgDrop)
            {
                stamp = new GridViewer(((PuzzleFillResult)value).toPuzzleGrid(masterPg), RENDERER_CELL_SIZE);
                stamp.setFonts(RENDERER_CELL_FONT, RENDERER_CELL_FONT);
                stamp.setSize(stamp.getPreferredSize());
            }

            return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        }

        @Override public Dimension getPreferredSize()
        {
            return getRendererSize();
        }
    }

    private Dimension getRendererSize()
    {
        return new Dimension(RENDERER_CELL_SIZE * masterPg.getWidth() + 1 + 20,
                             RENDERER_CELL_SIZE * masterPg.getHeight() + 1 + 10);
    }

    // --------------------------------------------------------------------------------------------

    private void onCancel()
    {
        fillThread.interrupt();

        puzzleChanged = false;

        int sel = lstResult.getSelectedIndex();
        PuzzleFillResult selected = sel >= 0 && sel < listModel.getSize() ? listModel.get(sel) : null;
        if (selected == lastProgDrop)
            selected = null;  // the in-progress entry is offered as the best result below

        if (selected != null || filler.getNFilled() > 0 && filler.getNFilled() < nSlots)
        {
            String message = selected != null ? "Keep the selected fill?" : "Keep the best result found so far?";
            String[] buttons = new String[]{"Keep", "Discard"};
            int opt = Dialogs.showOptionDialog(getOwner(), message, "", JOptionPane.QUESTION_MESSAGE,
                                               null, buttons, JOptionPane.YES_OPTION);
            if (opt == 0)  // keep
            {
                (selected != null ? selected : lastProgDrop).apply(masterPg);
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
        content = new JPanel();
        content.setLayout(new GridLayoutManager(2, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        slstResult = new JScrollPane();
        content.add(slstResult, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
        lstResult = new JList();
        slstResult.setViewportView(lstResult);
        panDetail = new JPanel();
        panDetail.setLayout(new GridLayoutManager(6, 1, new Insets(0, 0, 0, 0), -1, 0, false, false));
        content.add(panDetail, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
        lblProgress = new JLabel();
        lblProgress.setText("Crossword Studio is trying different fill possibilities. This may take anywhere from a few seconds to a few hours to complete.");
        panDetail.add(lblProgress, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(415, 45), new Dimension(415, -1)));
        lblBestResult = new JLabel();
        lblBestResult.setText("<html><b>Best result:</b></html>");
        panDetail.add(lblBestResult, new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_NORTH, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        lblFillPercent = new JLabel();
        lblFillPercent.setText("0% filled");
        panDetail.add(lblFillPercent, new GridConstraints(4, 0, 1, 1, GridConstraints.ANCHOR_NORTH, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final Spacer spacer1 = new Spacer();
        panDetail.add(spacer1, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, 1, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
        final Spacer spacer2 = new Spacer();
        panDetail.add(spacer2, new GridConstraints(5, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, 1, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
        panGrid = new JPanel();
        panDetail.add(panGrid, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
        panButtons = new JPanel();
        panButtons.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        content.add(panButtons, new GridConstraints(1, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
        btnCancel = new JButton();
        btnCancel.setText("Cancel");
        panButtons.add(btnCancel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_EAST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    }

    /** @noinspection ALL */
    public JComponent $$$getRootComponent$$$() {
        return content;
    }
}
