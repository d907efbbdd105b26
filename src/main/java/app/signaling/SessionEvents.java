package app.signaling;

import comm.AndroidSender;

import kotlinx.coroutines.flow.SharedFlow;

import continuation.e_2;

public interface SessionEvents {
    Object sendRequest(AndroidSender request, e_2 continuation);

    /**
     * The twenty-three event flows are numbered, not named. Callers pick a stream by number, so
     * reordering these changes which stream each caller gets.
     */
    SharedFlow eventFlow1();
    SharedFlow eventFlow2();
    SharedFlow eventFlow3();
    SharedFlow eventFlow4();
    SharedFlow eventFlow5();
    SharedFlow eventFlow6();
    SharedFlow eventFlow7();
    SharedFlow eventFlow8();
    SharedFlow eventFlow9();
    SharedFlow eventFlow10();
    SharedFlow eventFlow11();
    SharedFlow eventFlow12();
    SharedFlow eventFlow13();
    SharedFlow eventFlow14();
    SharedFlow eventFlow15();
    SharedFlow eventFlow16();
    SharedFlow eventFlow17();
    SharedFlow eventFlow18();
    SharedFlow eventFlow19();
    SharedFlow eventFlow20();
    SharedFlow eventFlow21();
    SharedFlow eventFlow22();
    SharedFlow eventFlow23();
}
