// Stand-in for UEI QuickSet: a device set up in the QuickSet service.
package com.uei.control;

public interface IDevice {
}
