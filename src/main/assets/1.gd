# Gender classification model in the form the TFLite interpreter stand-in reads (stubs/.../org/tensorflow/lite/Interpreter.java):
# one 128x128 RGB face crop of 0..1 floats in, two class scores out (male, female).
task classification
input float32 1 128 128 3
output float32 1 2
labels male female
