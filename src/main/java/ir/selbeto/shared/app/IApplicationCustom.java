/*
 * Declares two queries an application object answers: a crash flag and a crash count.
 */
package ir.selbeto.shared.app;

public interface IApplicationCustom {

    boolean IsCrash();

    int CrashCount();
}
