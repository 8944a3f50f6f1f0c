/*
 * Paints its own copy of a graph zone through an off-screen image, and can show in that copy the
 * window a magnifying zoom would give the source zone. doLayout fits the copy to the panel and
 * clears the image. paintComponent redraws the image only when it is missing or the panel size has
 * changed.
 */
package Graphs;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import javax.swing.JPanel;

public class GMagnifyingGlassPanel extends JPanel
{
  private GZone zone = null;
  private BufferedImage frameBuffer = null;
  
  public GMagnifyingGlassPanel()
  {
    this.setOpaque(false);
  }

  public void setZone(GZone zone) {
    this.zone = new GZone(zone);

    for (GAxis a : this.zone.axis) {
      a.setThereAreTexts(true);
      a.setThereAreTitle(true);
    }
    
    Graphics2D g2 = (Graphics2D)getGraphics();
    
    // getGraphics returns null until the panel is displayable; layout then waits for the next
    // doLayout call.
    if (g2 != null) {
      this.zone.updateFontMetrics(g2);
      this.zone.setViewport(new GViewport(0, (int)getBounds().getHeight() - 1, (int)getBounds().getWidth() - 1, 0));
      this.zone.doLayout();
      g2.dispose();
    }
  }
  
  @Override
  public void doLayout() {
    Graphics2D g2 = (Graphics2D)getGraphics();
    
    if (g2 == null || zone == null) {
      if (g2 != null) {
        g2.dispose();
      }
      return;
    }
    
    zone.updateFontMetrics(g2);
    zone.setViewport(new GViewport(0, (int)getBounds().getHeight() - 1, (int)getBounds().getWidth() - 1, 0));
    zone.setFixedLeftAxisSpace(zone.getPreferredAxisWidth(GAxis.LEFT));
    zone.setFixedRightAxisSpace(zone.getPreferredAxisWidth(GAxis.RIGHT));
    zone.doLayout();
    g2.dispose();
    // Drops the cached image so the repaint renders the new layout.
    frameBuffer = null;
    
    repaint();
  }
  
  @Override
  public void paintComponent(Graphics g)
  {
    if (zone == null) {
      return;
    }

    if (frameBuffer == null || frameBuffer.getWidth() != getBounds().getWidth() || frameBuffer.getHeight() != getBounds().getHeight()) {
      frameBuffer = ((Graphics2D)g).getDeviceConfiguration().createCompatibleImage((int)getBounds().getWidth(), (int)getBounds().getHeight());

      Graphics2D g2 = frameBuffer.createGraphics();
      // These antialiasing hints apply only to the cache's own Graphics2D, not to g.
      g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
      g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

      zone.paint(g2, false);
    }

    g.drawImage(frameBuffer, 0, 0, null);
  }
  
  public void setZoom(Graph.MagnifyingState state) {
    if (zone == null || state.zoneMagnifying == null || state.pointMagnifying == null)
    {
      return;
    }
    
    ArrayList<GWindow> zooms = new ArrayList<>();
    
    // Builds a viewportWidth x viewportHeight rectangle centred on pointMagnifying, with the
    // larger y given first. Example: point (200,150) and size 100x60 give (150,180,250,120).
    GViewport vp = new GViewport(state.pointMagnifying.x - state.viewportWidth / 2, 
                                 state.pointMagnifying.y + state.viewportHeight / 2, 
                                 state.pointMagnifying.x + state.viewportWidth / 2,
                                 state.pointMagnifying.y - state.viewportHeight / 2 );  
   
    // The zoom goes on the source zone only so that the window each canvas axis and axis receives
    // can be read. undoZoom then removes it from the source. The copy runs its own undoZoom and
    // then takes the collected windows, canvas axes first.
    state.zoneMagnifying.addZoom(vp);
    
    for (GCanvas cz : state.zoneMagnifying.canvasZone.axis) {
      zooms.add(cz.zooms.lastElement());
    }

    for (GAxis az : state.zoneMagnifying.axis) {
      zooms.add(az.zooms.lastElement());
    }
    
    state.zoneMagnifying.undoZoom();
    zone.undoZoom();
    zone.addZoom(zooms);
    
    frameBuffer = null;
    
    doLayout();
  }
}
