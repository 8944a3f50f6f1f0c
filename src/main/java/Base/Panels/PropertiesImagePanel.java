/*
 * Property editor for an image block, offering a checkbox that toggles keeping the aspect ratio
 * and a button that loads a new image. Both controls send their action commands to
 * actionPerformed, which updates the block and then calls actualizeParent. drawPanel stacks the
 * two controls vertically with margins on both sides.
 */
package Base.Panels;

import Base.JBlocks.JImageBlock;
import Base.Language;
import Base.XCLayout;

import Dialogs.EditorDialogs.ImageFileChooser;

import Utils.Utils_2;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class PropertiesImagePanel extends PropertiesViewPanel implements ActionListener
{
    private JCheckBox aspectRatioJCheckBox;
    private JButton openImageJButton;

    public PropertiesImagePanel(JImageBlock block)
    {
        super(block);
        initComponents();
    }

    private void initComponents()
    {
        aspectRatioJCheckBox = new JCheckBox("Mantener proporciones");
        // The action commands are the keys actionPerformed compares against, so they must stay
        // identical in both places.
        aspectRatioJCheckBox.setActionCommand("ASPECT.RATIO");
        aspectRatioJCheckBox.addActionListener(this);
        aspectRatioJCheckBox.setSelected(((JImageBlock)this.block).getMaintainAspectRatio());
        openImageJButton = new JButton(Language.get("IDS_32411"));
        openImageJButton.setActionCommand("OPEN");
        openImageJButton.addActionListener(this);
    }

	@Override
    public void drawPanel()
    {
        if(this.block == null)
        {
            return;
        }
        JPanel panel = new JPanel();
        XCLayout layout = new XCLayout(false);
        // Each control's preferred pixel height becomes millimetres at the screen resolution, e.g.
        // a 24 px button at 96 dpi gives 25.4 * 24 / 96 = 6.35, truncated to 6.
        layout.addSize(-(int)(25.4 * aspectRatioJCheckBox.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution()));
        layout.addSize(-1d); // Separacion
        layout.addSize(-(int)(25.4 * openImageJButton.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution()));
        layout.addSize(100 * 1d); // Expandir
        panel.setLayout(layout);
        panel.add(aspectRatioJCheckBox);
        panel.add((new JPanel()));
        panel.add(openImageJButton);
        panel.add((new JPanel()));
        //---------------------------------------------------------------------
        JPanel panelFinal = new JPanel();
        XCLayout layoutFinal = new XCLayout(true);
        layoutFinal.addSize(-1d); // Separacion
        layoutFinal.addSize(100 *1d); // Expandir
        layoutFinal.addSize(-1d); // Separacion
        panelFinal.setLayout(layoutFinal);
        panelFinal.add((new JPanel()));
        panelFinal.add(panel);
        panelFinal.add((new JPanel()));
        //---------------------------------------------------------------------
        int neededHeight = (int) Utils_2.convertMilimetersToPixels(Utils_2.getPanelHeight(panelFinal));
        panelFinal.setPreferredSize(new Dimension(panelFinal.getWidth(), neededHeight));
        //---------------------------------------------------------------------
        setLayout(new BorderLayout());
        add(panelFinal, BorderLayout.CENTER);
        revalidate();
    }

	@Override
    public void actionPerformed(ActionEvent ae)
    {
        if ("ASPECT.RATIO".equals(ae.getActionCommand()))
        {
            ((JImageBlock)this.block).setMaintainAspectRatio(aspectRatioJCheckBox.isSelected());
            actualizeParent();
        }
        else if ("OPEN".equals(ae.getActionCommand()))
        {
            byte [] data;
            String tittle = Language.get("IDS_32411");
            // The chooser is opened with a null parent. A null result leaves the block and view
            // unchanged; otherwise the bytes replace the block's image and the view is refreshed.
            data = (new ImageFileChooser(tittle)).getImageFromDialog(null);
            if(data != null)
            {
                ((JImageBlock)this.block).setImageFromBytesArray(data);
                actualizeParent();
                data = null;
            }
        }
    }
}
