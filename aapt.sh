# Unpacks the AARs; aapt makes R and target/app.ap_.
set -e
cd target
rm -rf aar gen && mkdir -p aar gen classes
n=0 res= pkgs=
for a in $(tr : ' ' < aars.txt); do
  n=$((n + 1)) && d=aar/$n && unzip -qo $a -d $d
  [ ! -f $d/classes.jar ] || unzip -qo $d/classes.jar -d classes
  [ ! -d $d/res ] || res="$res -S $d/res"
  pkgs=$pkgs:$(grep -o ' package="[^"]*"' $d/AndroidManifest.xml | cut -d'"' -f2)
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk -J gen -F app.ap_ --extra-packages ${pkgs#:}
javac -nowarn -d classes $(find gen -name R.java)
