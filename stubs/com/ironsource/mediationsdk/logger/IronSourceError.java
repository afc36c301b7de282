// Stand-in for the IronSource ad SDK's error type, which no registry here serves: carries nothing.
package com.ironsource.mediationsdk.logger;

public class IronSourceError {
}
