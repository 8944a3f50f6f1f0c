/*
 * Shows one sub-control of a ConditionedControl at a time, picked by key, on a Swing button.
 * setControl(ConditionedControl, cx, cy) must be called first. It pre-scales the images of
 * static-image and force-values sub-controls into the images map, so factor should be set before
 * it. setControl(String) then switches the active sub-control, rebuilds the animation timer and
 * sets the button look. The value setters act only for their matching sub-control kind and return
 * true when the shown content changed. paintComponent branches on the active sub-control's type,
 * and actionPerformed drives text animation until flush stops it.
 */
package LanteVel;

import Base.AnimationInterface;
import Base.AnimationState;
import Base.Circontrol;
import Base.Exported;
import Base.FlushTimerInterface;

import Controls.ConditionedControl;
import Controls.Control;
import Controls.DateControl;
import Controls.DynamicImageControl;
import Controls.FontControl;
import Controls.ForceValuesControl;
import Controls.FormuleControl;
import Controls.LabelControl;
import Controls.StaticImageControl;
import Controls.TextControl;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.swing.Timer;

public class JConditionedControl extends JButtonControl implements Exported, ActionListener, FlushTimerInterface
{
	/**
	 * Fallback font, used whenever the active sub-control has no font of its own.
	 */
	protected FontControl fontControl = null;

	/**
	 * Sub-control currently shown; while null, nothing is painted and both exports return an empty
	 * string.
	 */
	protected Control activeControl = null;

	/**
	 * Images already scaled by setControl(ConditionedControl, ...), keyed by sub-control id;
	 * paintComponent looks them up with the active control's id.
	 */
	protected HashMap<String, BufferedImage> images = new HashMap<String, BufferedImage>();

	/**
	 * Last icon accepted by setImage; cleared when the active sub-control becomes something other
	 * than a DynamicImageControl.
	 */
	protected ImageIcon dynamicImage = null;

	/**
	 * Scale used for images kept at real size and passed to getSwingFont together with dpiFont.
	 */
	protected double factor = 1;
	protected double dpiFont = Double.NaN;
	protected double cxDpi = Double.NaN;
	protected double cyDpi = Double.NaN;

	/**
	 * Filled by setExportProperty.
	 */
	protected HashMap<String, String> properties = new HashMap<String, String>();

	/**
	 * Timer and animation state shared by setControl(String), paintComponent and actionPerformed;
	 * replaced on every key change and set to null by flush.
	 */
	AnimationState animation = new AnimationState();

	// metodos get y set
	public Control getActiveControl()
	{
		// Null until setControl(String) selects a sub-control.
		return activeControl;
	}

	public String getId()
	{
		return control.getId();
	}

	public void setControl(ConditionedControl conditionedControl, double cxControl, double cyControl)
	{
		// Replaces the displayed ConditionedControl; activeControl is left as it was until
		// setControl(String) is called.
		control = conditionedControl;

		// Sub-controls without an image or icon are skipped, so no entry is stored for them in
		// images.
		for (StaticImageControl imageControl : ((ConditionedControl) control).getImageControls()) {
			if (imageControl.getImage() == null) {
				continue;
			}

			if (imageControl.getImage().getIcon() == null) {
				continue;
			}

			ImageIcon imageIcon = imageControl.getImage().getIcon();

			double factorX = factor;
			double factorY = factor;

			double cxImage = imageIcon.getIconWidth();
			double cyImage = imageIcon.getIconHeight();

			// Example: a 100x50 control with a 200x200 icon gives factorX 0.5 and factorY 0.25;
			// keeping aspect ratio uses the smaller, 0.25, for both, so the image becomes 50x50.
			if (!imageControl.getMaintainRealSize()) {
				factorX = cxControl / cxImage;
				factorY = cyControl / cyImage;

				if (imageControl.getMaintainAspectRatio()) {
					if (factorX < factorY) {
						factorY = factorX;
					} else {
						factorX = factorY;
					}
				}
			}

			addImage(imageIcon.getImage(), imageControl.getId(), factorX, factorY);
		}

		// Second pass, over every sub-control, that keeps only ForceValuesControl and scales it
		// with the same rules used for the image controls.
		for (Control controlControl : ((ConditionedControl) control).getControls().values()) {
			if (!(controlControl instanceof ForceValuesControl)) {
				continue;
			}

			if (controlControl.getImage() == null) {
				continue;
			}

			if (controlControl.getImage().getIcon() == null) {
				continue;
			}

			ImageIcon imageIcon = controlControl.getImage().getIcon();

			double factorX = factor;
			double factorY = factor;

			double cxImage = imageIcon.getIconWidth();
			double cyImage = imageIcon.getIconHeight();

			if (!((ForceValuesControl) controlControl).getMaintainRealSize()) {
				factorX = cxControl / cxImage;
				factorY = cyControl / cyImage;

				if (((ForceValuesControl) controlControl).getMaintainAspectRatio()) {
					if (factorX < factorY) {
						factorY = factorX;
					} else {
						factorX = factorY;
					}
				}
			}

			addImage(imageIcon.getImage(), controlControl.getId(), factorX, factorY);
		}

		// On a first call activeControl is still null, so the focus, border and content-area
		// painting are all switched off.
		setFocusPainted(isButton());
		setBorderPainted(isButton());
		setContentAreaFilled(isButton());
	}

	public boolean isButton()
	{
		// True only for a ForceValuesControl whose button flag is set.
		if (activeControl == null) {
			return false;
		}

		if (activeControl instanceof ForceValuesControl) {
			return ((ForceValuesControl) activeControl).getButton();
		}

		return false;
	}

	/**
	 * Synchronized with actionPerformed because both replace or touch the animation state. Returns
	 * false without changing anything when the same key is chosen again for a kind that does not
	 * re-apply, or when there is no active control and the key is null. Otherwise it returns true,
	 * even if the key finds no sub-control and activeControl becomes null.
	 */
	public synchronized boolean setControl(String key)
	{
		boolean retorno = false;

		// True when the requested key is already the active one; formula, dynamic-image and date
		// controls still fall through so their state is re-applied.
		boolean image = activeControl == null ? false : activeControl.getId().equals(key);

		if (activeControl != null && image && !(activeControl instanceof FormuleControl) && !(activeControl instanceof DynamicImageControl) && !(activeControl instanceof DateControl)) {
			return retorno;
		}

		if (activeControl == null && key == null) {
			return retorno;
		}

		activeControl = ((ConditionedControl) control).getControl(key);
		// A dynamic image is kept only while a DynamicImageControl stays active.
		if (activeControl == null || !(activeControl instanceof DynamicImageControl)) {
			dynamicImage = null;
		}

		// The timer is rebuilt only on a real key change, so re-selecting the same formula, date
		// or dynamic control leaves any running animation untouched.
		if (!image) {
			// Detiene el timer y crea un nuevo objeto AnimationState, si existia
			// un timer arrancado de antes lo para
			if (animation != null && animation.timer != null) {
				animation.timer.stop();
			}

			animation = new AnimationState();

			// Crea el objeto Timer, que se activa cada cierto tiempo, si es que
			// hay algo para rotar
			if (activeControl instanceof TextControl) {
				// BEHAVIOR_NONE is static; other text behaviors tick every scrolldelay milliseconds.
				if (activeControl.getBehavior() != AnimationInterface.BEHAVIOR_NONE) {
					animation.timer = new Timer(((TextControl) activeControl).getScrolldelay(), this);
					animation.timer.start();
				}
			}
		}

		// For a button, the font and colour are set on the component itself, because painting
		// falls back to the button's own rendering.
		if (activeControl != null && activeControl instanceof ForceValuesControl && ((ForceValuesControl) activeControl).getButton()) {
			Graphics2D graphics2D = (Graphics2D) getGraphics();
			// getGraphics returns null when the component is not displayable yet; a 1x1 image with
			// the component's font then supplies the metrics.
			if (graphics2D == null) {
				graphics2D = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
				graphics2D.setFont(getFont());
			}

			FontMetrics fontMetrics = graphics2D.getFontMetrics();
			FontRenderContext fontRenderContext = graphics2D.getFontRenderContext();
			graphics2D.dispose();

			// The sub-control's own font wins over the fallback fontControl.
			FontControl fontControlControl = activeControl.getFont() != null ? activeControl.getFont() : fontControl;

			if (fontControlControl != null) {
				setFont(Circontrol.setFont(fontControlControl.getSwingFont(dpiFont, factor), activeControl.getText(), fontControlControl.getOrientation(), fontMetrics, fontRenderContext));

				if (!isEnabled()) {
					// Disabled controls show the font colour darkened by obscure with 50.
					setForeground(Circontrol.obscure(fontControlControl.getColor(), 50.));
				} else {
					setForeground(fontControlControl.getColor());
				}
			}
		}

		// Re-evaluated after the switch, so the button look follows the newly active sub-control.
		setFocusPainted(isButton());
		setBorderPainted(isButton());
		setContentAreaFilled(isButton());

		return true;
	}

	public boolean setTextControl(String text)
	{
		// Applies to label, force-values and formula controls. A null text falls back to the
		// sub-control's configured text, and null on either side compares as empty. Returns true
		// only when setText was called, so callers know the content changed.
		boolean retorno = false;

		if (activeControl instanceof LabelControl || activeControl instanceof ForceValuesControl || activeControl instanceof FormuleControl) {
			String setText = text == null ? activeControl.getText() : text;

			String getText = getText();

			setText = setText == null ? "" : setText;
			getText = getText == null ? "" : getText;

			if (!setText.equals(getText)) {
				setText(setText);
				retorno = true;
			}
		}

		return retorno;
	}

	public boolean setDate(String value)
	{
		// A null or empty value uses the DateControl's own value; the result is formatted with its
		// pattern and stored only if it differs from the shown text.
		boolean retorno = false;

		if (activeControl instanceof DateControl) {
			String textdate = Circontrol.getTextDate(value == null || value.length() == 0 ? ((DateControl) activeControl).getValue() : value, activeControl != null ? ((DateControl) activeControl).getPattern() : null);

			String setText = textdate;
			String getText = getText();

			setText = setText == null ? "" : setText;
			getText = getText == null ? "" : getText;

			if (!setText.equals(getText)) {
				setText(setText);
				retorno = true;
			}
		}

		return retorno;
	}

	public boolean setImage(ImageIcon imageIcon)
	{
		// Equality with the previous icon is checked with equals; null clears a present image, and
		// both cases report true only on change.
		boolean retorno = false;

		if (activeControl instanceof DynamicImageControl) {
			// si la imagen es distinta de la que tenia, la sustituye
			if (imageIcon != null) {
				if (!imageIcon.equals(dynamicImage)) {
					dynamicImage = imageIcon;
					retorno = true;
				}
			} else {
				if (dynamicImage != null) {
					dynamicImage = null;
					retorno = true;
				}
			}
		}

		return retorno;
	}

	public boolean setValue(double value)
	{
		// Formats the number with the formula's decimals, integer digits, left and right padding
		// and thousand separator, and updates the text only when it differs.
		boolean retorno = false;

		if (activeControl instanceof FormuleControl) {
			String formatText = Circontrol.formatText(value, ((FormuleControl) activeControl).getDecimals(), ((FormuleControl) activeControl).getIntegers(), ((FormuleControl) activeControl).getLeftPadding(), ((FormuleControl) activeControl).getRightPadding(), ((FormuleControl) activeControl).getThousandSeparator());

			String setText = formatText;
			String getText = getText();

			setText = setText == null ? "" : setText;
			getText = getText == null ? "" : getText;

			if (!setText.equals(getText)) {
				setText(setText);
				retorno = true;
			}
		}

		return retorno;
	}

	public void addImage(Image anImage, String key, double factorX, double factorY)
	{
		// A later call with the same key replaces the earlier scaled image.
		images.put(key, JImageControl.getScaledImage(anImage, factorX, factorY));
	}

	public void setFont(FontControl fontControlControl)
	{
		fontControl = fontControlControl;
	}

	public void setFactor(double anImage)
	{
		factor = anImage;
	}

	public void setDpiFont(double anImage)
	{
		dpiFont = anImage;
	}

	public void setCxDpi(double anImage)
	{
		cxDpi = anImage;
	}

	public void setCyDpi(double anImage)
	{
		cyDpi = anImage;
	}

	public void paintComponent(Graphics graphics)
	{
		// Only force-values buttons call the superclass painter; every other kind draws just what
		// its branch paints, and nothing is drawn without an active control.
		if (activeControl == null) {
			return;
		}

		// Cuadro de control de texto
		if ((activeControl instanceof DateControl) || (activeControl instanceof LabelControl) || (activeControl instanceof FormuleControl)) {
			Graphics2D graphics2D = (Graphics2D) graphics;

			java.awt.Rectangle rectangle = getBounds();
			if (rectangle == null) {
				return;
			}

			// Empty text paints nothing, so no font or colour is applied either.
			if (getText() == null || getText().length() == 0) {
				return;
			}

			FontMetrics fontMetrics = graphics2D.getFontMetrics();
			FontRenderContext fontRenderContext = graphics2D.getFontRenderContext();

			FontControl fontControlControl = activeControl.getFont() != null ? activeControl.getFont() : fontControl;

			Color color = null;

			if (fontControlControl != null) {
				// The font is fitted against the sub-control's configured text, not the text
				// currently shown.
				graphics2D.setFont(Circontrol.setFont(fontControlControl.getSwingFont(dpiFont, factor), activeControl.getText(), fontControlControl.getOrientation(), fontMetrics, fontRenderContext));

				if (!isEnabled()) {
					color = Circontrol.obscure(fontControlControl.getColor(), 50.);
					setForeground(color);
				} else {
					color = fontControlControl.getColor();
					setForeground(color);
				}
			}

			// Texto estático, con scroll o alternante
			if (activeControl.getBehavior() == AnimationInterface.BEHAVIOR_NONE) {
				// Scroll and alternate modes cast the active control to TextControl and advance
				// using the shared animation state.
				JTextControl.drawText(graphics2D, getText(), rectangle, activeControl.getHorizontalAlign(), activeControl.getVerticalAlign(), true, color);
			} else if (activeControl.getBehavior() == AnimationInterface.BEHAVIOR_SCROLL) {
				JTextControl.drawScrollText(graphics2D, getText(), rectangle, activeControl.getHorizontalAlign(), activeControl.getVerticalAlign(), true, color, animation, ((TextControl) activeControl));
			} else if (activeControl.getBehavior() == AnimationInterface.BEHAVIOR_ALTERNATE) {
				JTextControl.drawAlternateText(graphics2D, getText(), rectangle, activeControl.getHorizontalAlign(), activeControl.getVerticalAlign(), true, color, animation, ((TextControl) activeControl));
			}
			// Cuadro de control de imagen din mica
		} else if (activeControl instanceof DynamicImageControl) {
			java.awt.geom.Rectangle2D rectangle = getBounds();
			if (rectangle == null) {
				return;
			}

			if (dynamicImage == null) {
				return;
			}

			Image image = null;

			BufferedImage bufferedImage = null;

			image = dynamicImage.getImage();

			// imagen a tamaño real, sin escalar
			if (((DynamicImageControl) activeControl).getMaintainRealSize()) {
				int cxReal = image.getWidth(null);
				int cyReal = image.getHeight(null);

				bufferedImage = new BufferedImage(cxReal, cyReal, BufferedImage.TYPE_INT_ARGB);

				Graphics2D graphics2D = bufferedImage.createGraphics();
				graphics2D.drawImage(image, 0, 0, null);
				graphics2D.dispose();
			} else {
				double cxControl = rectangle.getWidth();
				double cyControl = rectangle.getHeight();

				double cxImage = image.getWidth(null);
				double cyImage = image.getHeight(null);

				double factorX = cxControl / cxImage;
				double factorY = cyControl / cyImage;

				if (((DynamicImageControl) activeControl).getMaintainAspectRatio()) {
					if (factorX < factorY) {
						factorY = factorX;
					} else {
						factorX = factorY;
					}
				}

				bufferedImage = JImageControl.getScaledImage(image, factorX, factorY);
			}

			JImageControl.drawImage((Graphics2D) graphics, bufferedImage, this, rectangle, activeControl.getHorizontalAlign(), activeControl.getVerticalAlign(), isEnabled());
			// The per-paint buffer is flushed right after drawing.
			bufferedImage.flush();
			// Cuadro de control que muestra una imagen est tica
		} else if (activeControl instanceof StaticImageControl) {
			Rectangle rectangle = getBounds();
			if (rectangle == null) {
				return;
			}

			// Uses the image pre-scaled in setControl(ConditionedControl, ...); if none was stored
			// for this id, nothing is drawn.
			BufferedImage image = images.get(activeControl.getId());
			if (image == null) {
				return;
			}

			if (activeControl.getBehavior() == AnimationInterface.BEHAVIOR_NONE) {
				JImageControl.drawImage((Graphics2D) graphics, image, this, rectangle, activeControl.getHorizontalAlign(), activeControl.getVerticalAlign(), isEnabled());
			} else if (activeControl.getBehavior() == AnimationInterface.BEHAVIOR_SCROLL) {
				JImageControl.drawScrollImage((Graphics2D) graphics, image, this, rectangle, activeControl.getHorizontalAlign(), activeControl.getVerticalAlign(), isEnabled(), animation, ((TextControl) activeControl));
			} else if (activeControl.getBehavior() == AnimationInterface.BEHAVIOR_ALTERNATE) {
				JImageControl.drawAlternateImage((Graphics2D) graphics, image, this, rectangle, activeControl.getHorizontalAlign(), activeControl.getVerticalAlign(), isEnabled(), animation, ((TextControl) activeControl));
			}
			// Cuadro de control que muestra imagen+texto de los valores
		} else if (activeControl instanceof ForceValuesControl) {
			// Buttons use the font and colour set in setControl(String); non-buttons draw the
			// stored image first and the text on top of it.
			if (((ForceValuesControl) activeControl).getButton()) {
				super.paintComponent(graphics);
			} else {
				Graphics2D graphics2D = (Graphics2D) graphics;

				Rectangle rectangle = getBounds();
				if (rectangle == null) {
					return;
				}

				BufferedImage image = images.get(activeControl.getId());
				if (image != null) {
					JImageControl.drawImage(graphics2D, image, this, rectangle, activeControl.getHorizontalAlign(), activeControl.getVerticalAlign(), isEnabled());
				}

				FontMetrics fontMetrics = graphics2D.getFontMetrics();
				FontRenderContext fontRenderContext = graphics2D.getFontRenderContext();

				FontControl fontControlControl = activeControl.getFont() != null ? activeControl.getFont() : fontControl;

				Color color = null;

				if (fontControlControl != null) {
					graphics2D.setFont(Circontrol.setFont(fontControlControl.getSwingFont(dpiFont, factor), activeControl.getText(), fontControlControl.getOrientation(), fontMetrics, fontRenderContext));

					if (!isEnabled()) {
						color = Circontrol.obscure(fontControlControl.getColor(), 50.);
						setForeground(color);
					} else {
						color = fontControlControl.getColor();
						setForeground(color);
					}
				}

				JTextControl.drawText(graphics2D, getText(), rectangle, activeControl.getHorizontalAlign(), activeControl.getVerticalAlign(), true, color);
			}
		}
	}

	// metodos publicos
	public void setExportProperty(String key, String value)
	{
		// Any earlier value under the same key is overwritten.
		properties.put(key, value);
	}

	public String exportToTxt()
	{
		// Text export covers date, label, formula and force-values controls; every other kind, and
		// no control, gives an empty string.
		if (activeControl == null) {
			return "";
		}

		if (activeControl instanceof DateControl) {
			return getText();
		}

		if (activeControl instanceof LabelControl) {
			return getText();
		}

		if (activeControl instanceof FormuleControl) {
			return getText();
		}

		if (activeControl instanceof ForceValuesControl) {
			return getText();
		}

		return "";
	}

	public String exportToCsv()
	{
		// CSV export is narrower than text export: only date and formula values are written.
		if (activeControl == null) {
			return "";
		}

		if (activeControl instanceof DateControl) {
			return getText();
		}

		if (activeControl instanceof FormuleControl) {
			return getText();
		}

		return "";
	}

	public void mouseEntered(MouseEvent mouseEvent)
	{
		// Only enabled, non-button force-values controls switch the parent's cursor to a hand on
		// enter and back to default on exit.
		if (activeControl == null) {
			return;
		}

		if (activeControl instanceof ForceValuesControl && !((ForceValuesControl) activeControl).getButton()) {
			if (isEnabled()) {
				getParent().setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			}
		}
	}

	public void mouseExited(MouseEvent mouseEvent)
	{
		if (activeControl == null) {
			return;
		}

		if (activeControl instanceof ForceValuesControl && !((ForceValuesControl) activeControl).getButton()) {
			if (isEnabled()) {
				getParent().setCursor(Cursor.getDefaultCursor());
			}
		}
	}

	// excuta la animaci¢n del control
	public synchronized void actionPerformed(java.awt.event.ActionEvent e)
	{
		// rutina de rotaci¢n de imagenes o texto
		if (isEnabled()) {
			// Timer tick: flags the animation to advance and repaints. The timer is restarted even
			// when disabled, so animation resumes once the control is enabled again.
			animation.updateAnimation = true;

			repaint();
		}

		// rearranca el timer
		animation.timer.restart();
	}

	public void flush()
	{
		// Stops and drops the timer, then discards the animation state; a later key change in
		// setControl(String) builds a new one.
		if (animation != null) {
			if (animation.timer != null) {
				animation.timer.stop();
				animation.timer = null;
			}
		}

		animation = null;
	}
}
