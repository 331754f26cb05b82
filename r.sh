# Puts the classes of the AARs in target/dependency into target/classes; aapt makes R with their res.
set -e
cd target
res= packages=
for aar in dependency/*.aar; do
  dir=${aar%.aar}
  unzip -qo $aar -d $dir
  unzip -qo $dir/classes.jar -d classes
  if [ -d $dir/res ]; then
    # this aapt reads <item type="id">, not the short <id>
    find $dir/res -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/' {} +
    res="$res -S $dir/res" packages=$packages:$(grep -o 'package="[^"]*' $dir/AndroidManifest.xml | cut -d'"' -f2)
  fi
done
mkdir -p r
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  -S ../src/main/res $res -J r --extra-packages ${packages#:} -F resources.ap_
javac -d classes $(find r -name '*.java')
