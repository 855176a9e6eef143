// Stand-in for the B4J runtime class SystemTrayWrapper, written from the project's callers: the
// desktop's system tray through AWT. Where the desktop has none, it says so and does nothing.
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;

import java.awt.AWTException;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javafx.application.Platform;
import javafx.embed.swing.SwingFXUtils;
import javafx.scene.image.Image;

public class SystemTrayWrapper {
    private SystemTray tray;

    public static class TrayIconWrapper {
        private TrayIcon icon;

        /** Raises <EventName>_Click when the icon is clicked. The menu is not used. */
        public void Initialize(BA ba, String eventName, Image image, List menu) {
            if (!SystemTray.isSupported())
                return;
            icon = new TrayIcon(SwingFXUtils.fromFXImage(image, null));
            icon.setImageAutoSize(true);
            icon.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    Platform.runLater(() -> ba.raiseEvent(TrayIconWrapper.this, eventName + "_click"));
                }
            });
        }

        public void setToolTip(String text) {
            if (icon != null)
                icon.setToolTip(text);
        }
    }

    public void Initialize() {
        if (SystemTray.isSupported())
            tray = SystemTray.getSystemTray();
        else
            System.out.println("The system tray is not supported on this desktop.");
    }

    public void AddTrayIcon(TrayIconWrapper trayIcon) {
        if (tray == null || trayIcon.icon == null)
            return;
        try {
            tray.add(trayIcon.icon);
        } catch (AWTException e) {
            System.out.println("The tray icon could not be added: " + e.getMessage());
        }
    }

    public void RemoveTrayIcon(TrayIconWrapper trayIcon) {
        if (tray != null && trayIcon.icon != null)
            tray.remove(trayIcon.icon);
    }
}
