package gui.gridlib;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import core.GridCell;
import core.PuzzleGrid;

import fileio.FileIO;

import gui.GridViewer;
import gui.util.CellRendererBase;
import gui.util.Util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.FileFilter;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class PreviewBrowser extends JDialog {
    private JPanel contentPane;
    private JButton buttonOK;
    private JButton buttonCancel;
    private JList lstGrids;

    // Output
    private File selected;
    private ActionListener okHandler;

    public PreviewBrowser(Frame owner, File startFolder) {
        super(owner, true);
        $$$setupUI$$$();
        setContentPane(contentPane);
        getRootPane().setDefaultButton(buttonOK);

        okHandler = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ListItem sel = (ListItem) lstGrids.getSelectedValue();
                if (sel != null)
                    selected = sel.file;
                setVisible(false);
            }
        };

        buttonOK.addActionListener(okHandler);
        buttonCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
            }
        });

        Util.escClosesDialog(this, contentPane);

        lstGrids.setCellRenderer(new Renderer(lstGrids));
        lstGrids.setLayoutOrientation(JList.HORIZONTAL_WRAP);

        lstGrids.addMouseListener(dblClickHandler);
        loadFolder(startFolder);
    }

    private static class ListItem {
        File file;
        PuzzleGrid grid;
        String fileName;
        int[] histogram;
        int openPct;   // % open cells
    }

    private void loadFolder(File fFolder) {
        Util.ArrayListModel<ListItem> grids = new Util.ArrayListModel<ListItem>();
        File[] gridFiles = fFolder.listFiles(new FileFilter() {
            public boolean accept(File pathname) {
                return Util.fileExt(pathname).equals("txt");
            }
        });
        // A missing folder, or a path that is no folder, lists as empty.
        if (gridFiles == null)
            gridFiles = new File[0];

        for (File f : gridFiles) {
            try {
                PuzzleGrid pg = new PuzzleGrid(1, 1);
                FileIO.loadGrid(pg, f);

                ListItem li = new ListItem();
                li.file = f;
                li.grid = pg;
                li.fileName = f.getName();
                li.histogram = GridHisto.compute(pg);

                int openCount = 0;
                for (GridCell cell : pg.getAllCells()) {
                    if (cell.open)
                        openCount++;
                }
                li.openPct = openCount * 100 / (pg.getWidth() * pg.getHeight());

                // Success
                grids.add(li);
            } catch (Exception e) {
                System.out.println("Error loading " + f);
                System.out.println("   " + e);
            }
        }

        lstGrids.setModel(grids);
        lstGrids.setVisibleRowCount(grids.getSize() / 3);
    }

    private static int SIZE = 4;
    private static class Renderer extends CellRendererBase<ListItem> {
        private GridViewer stamp;

        public Renderer(JList list) {
            super(list);
        }

        private static Font CELL_FONT = new Font(Font.SANS_SERIF, Font.PLAIN, SIZE+2);
        private static Font MAIN_LABEL_FONT = new Font(Font.SANS_SERIF, Font.BOLD, 12);
        private static Font SUB_LABEL_FONT = new Font(Font.SANS_SERIF, Font.PLAIN, 12);
        private static final int MAX_WID = 320;
        private static final int MAX_HT = 120;

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            ListItem li = (ListItem) value;
            stamp = new GridViewer(li.grid, SIZE);
            stamp.setFonts(CELL_FONT, CELL_FONT);
            stamp.setSize(stamp.getPreferredSize());

            return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        }

        @Override
        protected void paintItem(Graphics g, int maxX, int maxY, Insets insets) {
            final int PAD = 5;
            PuzzleGrid pg = data.grid;

            g.translate(insets.left + PAD, insets.top + PAD);

            maxX -= (insets.left + insets.right + PAD*2);
            maxY -= (insets.top + insets.bottom + PAD*2);

            // Paint each part of the cell
            stamp.paint(g);

            g.setFont(MAIN_LABEL_FONT);
            FontMetrics fm = g.getFontMetrics();
            int labelStartX = stamp.getWidth() + PAD;

            // Label: file name
            int lastDot = data.fileName.lastIndexOf('.');
            final String fileName = data.fileName.substring(0, lastDot);
            drawString(g, fileName, new Rectangle(labelStartX, -3, maxX-labelStartX, maxY), fm);

            // Label: histo
            int histoTop = fm.getHeight() + 3;
            g.translate(labelStartX, histoTop);
            GridHisto.paint(g, data.histogram, 25, false, 2, 0, -1);
            g.translate(-labelStartX, -histoTop);

            // Label: grid size
            g.setColor(Color.black);
            g.setFont(SUB_LABEL_FONT);
            fm = g.getFontMetrics();
            labelStartX += (GridHisto.calcWidth(2,0) + PAD);
            int labelY = histoTop - 3;
            String sizeLabel = "(" + pg.getWidth() + " x " + pg.getHeight() + ")";
            drawString(g, sizeLabel, new Rectangle(labelStartX, labelY, maxX-labelStartX, maxY-labelY), fm);
            labelY += fm.getHeight() - 2;

            // Label: grid stats
            String statsLabel = pg.getAcrossSlots().size() + pg.getDownSlots().size() + " words; "
                    + data.openPct + "% open cells";
            drawString(g, statsLabel, new Rectangle(labelStartX, labelY, maxX-labelStartX, maxY-labelY), fm);

        }

        @Override
        public Dimension getPreferredSize() {
            // Find necessary width and height for cell
            Dimension gsize = stamp.getPreferredSize();
            return new Dimension(
                    Math.min(MAX_WID, gsize.width + 5*2 + 2 + 180),
                    Math.min(MAX_HT, gsize.height + 5*2 + 2));
        }
    }

    public static File pick(Frame owner, File startFolder) {
        PreviewBrowser dialog = new PreviewBrowser(owner, startFolder);
        dialog.pack();
        dialog.setVisible(true);
        return dialog.selected;
    }

    private static String FOLDER = "Sample Puzzles";

    // Test main
    public static void main(String[] args) {
        pick(null, new File(FOLDER));
        System.exit(0);
    }

    private MouseListener dblClickHandler = new MouseAdapter() {
        @Override
        public void mouseClicked(MouseEvent e) {
            if (e.getClickCount() == 2 && lstGrids.getSelectedValue() != null)
                okHandler.actionPerformed(null);
        }
    };

    //========================================


    /**
     * Method generated by IntelliJ IDEA GUI Designer
     * >>> IMPORTANT!! <<<
     * DO NOT edit this method!
     *
     * @noinspection ALL
     */
    private void $$$setupUI$$$() {
        contentPane = new JPanel();
        contentPane.setLayout(new GridLayoutManager(2, 1, new Insets(10, 10, 10, 10), -1, -1, false, false));
        final JPanel panel1 = new JPanel();
        panel1.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        contentPane.add(panel1, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
        final Spacer spacer1 = new Spacer();
        panel1.add(spacer1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
        final JPanel panel2 = new JPanel();
        panel2.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1, true, false));
        panel1.add(panel2, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        buttonOK = new JButton();
        buttonOK.setText("OK");
        panel2.add(buttonOK, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        buttonCancel = new JButton();
        buttonCancel.setText("Cancel");
        panel2.add(buttonCancel, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JPanel panel3 = new JPanel();
        panel3.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        contentPane.add(panel3, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        final JScrollPane scrollPane1 = new JScrollPane();
        panel3.add(scrollPane1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
        lstGrids = new JList();
        scrollPane1.setViewportView(lstGrids);
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        return contentPane;
    }
}
